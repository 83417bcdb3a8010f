/*
 * Holds the program's shared constants and a few mutable static settings: swim-state and color
 * ids, the color-to-image map and color groups, sound and setting ids, resource tables, and speeds
 * scaled from the screen size. All fields are static and set in textual order as the class loads,
 * so a value derived from another field keeps what that field held at that moment, even if the
 * public width and height are written later.
 */
package com.drararo.wakingyo.util;

import com.drararo.wakingyo.R;
import com.drararo.wallpaper.math.MathUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Const {
	
	//fish swim status
	public static final int SWIM_LINE_SLOW = 1;
	public static final int SWIM_LINE_FAST = 2;
	public static final int SWIM_TRUN_LEFT = 3;
	public static final int SWIM_TRUN_RIGHT = 4;
	public static final int SWIM_TO_EAT = 6;
	
	
	public static Random mRandom = new Random();
	public static final Integer FISH_HEAD = 21;
	public static final Integer FISH_FIN_L = 22;
	public static final Integer FISH_FIN_R = 23;
	public static final Integer FISH_TAIL_1 = 31;
	public static final Integer FISH_TAIL_2 = 32;
	public static final Integer FISH_TAIL_3 = 33;
	public static final Integer FISH_TAIL_4 = 34;
	
	public static final int COLOR_PINK = 1;
	public static final int COLOR_B = 2;
	public static final int COLOR_R = 3;
	public static final int COLOR_W = 4;
	/**
	 * Cycles through four movement states in this order; the eating state is not part of the
	 * cycle.
	 */
	public static final Loop statusLoop = new Loop(new Integer[]{SWIM_LINE_SLOW,SWIM_LINE_FAST,SWIM_TRUN_RIGHT,SWIM_TRUN_LEFT});
	/**
	 * Maps each color id to the image file name for that color; filled by the static block below.
	 */
	public static final Map<Integer, String> colors = new HashMap<Integer, String>();
    static {
    	colors.put(COLOR_PINK, "kingyo_white_red_128.png");
    	colors.put(COLOR_B, "kingyo_black_gold_128.png");
	    colors.put(COLOR_R, "kingyo_red_128.png");
	    colors.put(COLOR_W, "kingyo_white_128.png");
    }
    
    /**
     * Ten rows of four color ids; the first six use all four colors once in different orders, the
     * last four use two colors twice each.
     */
    public static final int[][] groups = new int[][] {
		{COLOR_PINK,COLOR_B,COLOR_R,COLOR_W},
		{COLOR_B,COLOR_R,COLOR_W,COLOR_PINK},
		{COLOR_R,COLOR_W,COLOR_PINK,COLOR_B},
		{COLOR_W,COLOR_PINK,COLOR_B,COLOR_R},
    	{COLOR_PINK,COLOR_B,COLOR_W,COLOR_R},
		{COLOR_B,COLOR_R,COLOR_PINK,COLOR_W},
		{COLOR_B,COLOR_R,COLOR_R,COLOR_B},
		{COLOR_PINK,COLOR_B,COLOR_B,COLOR_PINK},
		{COLOR_R,COLOR_W,COLOR_W,COLOR_R},
		{COLOR_W,COLOR_B,COLOR_B,COLOR_W},
	};

    public static final int BEAT_DOWN = 5;
    public static final long BEAT_TIME_M = 500;
    public static final int BEAT_COUNT_N = 10;
	
    
	public static int SCREEN_WIDTH = 320;
	public static int SCREEN_HEIGHT = 480;
	/**
	 * Computed once at load from the default width of 320, so it is 1, and later writes to
	 * SCREEN_WIDTH change neither it nor the speeds and sizes built from it below.
	 */
	public static final float SCREEN_RATE = SCREEN_WIDTH/320f;
	public static float FISH_SCALE = 0.9f;
	public static final float SPEED_FAST = 2.3f*SCREEN_RATE; //fast speed
	public static final float SPEED_SLOW = 1.7f*SCREEN_RATE; //slow speed
	public static final int RADIUS = Math.round(3*SCREEN_RATE);
	public static final int PETAL_MAX = 100;
	public static float TRUN_SPEED = 0.1f*SCREEN_RATE;
	public static int CIRCLE_SLOW_SPEED = Math.round(3*SCREEN_RATE);
	public static int SCREEN_RATE_X = 1;
	public static int SCREEN_RATE_Y = 1;
	
	/**
	 * Rows of raw resource ids of different lengths; the second row repeats one resource three
	 * times.
	 */
	public static int[][] petalImages = new int[][]{
		{R.raw.petal1_1,R.raw.petal1_2},
		{R.raw.petal2,R.raw.petal2,R.raw.petal2},
		{R.raw.petal3_1,R.raw.petal3_2,R.raw.petal3_3,R.raw.petal3_4,R.raw.petal3_5},
		{R.raw.petal4_1,R.raw.petal4_2,R.raw.petal4_3},
		{R.raw.petal5_1,R.raw.petal5_2,R.raw.petal5_3},
		{R.raw.petal6_1,R.raw.petal6_2,R.raw.petal6_3}
	};
	
	public static float VOICE = 0.6f;
	public static final int SETTING_BG_ID = 0;
	public static final int SETTING_COLOR_ID = 1;
	public static final int SETTING_NUM_ID = 2;
	public static final int SETTING_SIZE_ID = 3;
	public static final int SETTING_VOICE_ID = 4;
	public static final int SETTING_TIME_ID = 5;
	public static final int SETTING_INFO_ID = 6;
	
	public static final int SOUND_SETTING_ON = 1;
	public static final int SOUND_SETTING_OFF = 2;
	public static final int SOUND_SETTING_PANLE_ON = 3;
	public static final int SOUND_SETTING_PANLE_OFF = 4;
	public static final int SOUND_COMPONMENT_ON = 5;
	public static final int SOUND_BG = 6;
	public static final int SOUND_COLER = 7;
	public static final int SOUND_NUM = 8;
	public static final int SOUND_SIZE = 9;
	public static final int SOUND_VOICE = 10;
	public static final int SOUND_TIME = 11;
	public static final int SOUND_RIPPLE = 12;
	public static final int SOUND_RIPPLE2 = 13;
	public static final int SOUND_EAT = 13;
	
	public static final int[] BGIMAGES =new int[]{
     		        R.raw.bg0,R.raw.bg1,R.raw.bg2,R.raw.bg3,R.raw.bg4,R.raw.bg5,R.raw.bg6,R.raw.bg7,R.raw.bg8,R.raw.bg9,R.raw.bg10
	      };
	public static long BEAT_DOWN_TIME = 10000;
	
	/**
	 * Brings an angle in degrees into 0 to 359 by adding a full turn and taking the remainder,
	 * repeating while the result is still negative; for -400 the first pass gives -40 and the
	 * second 320.
	 */
	public static final int changeDirection(int direction) {
		while( true ) {
			direction = (direction + 360) % 360;
			if( direction < 0) {
				continue;
			}
			break;
		}
		return direction;
	}
	
	public static int GRAVITY_UP_ANGLE = 268;
	public static float GRAVITY_UP_SPEED = SPEED_FAST;
	public static float[]  shadowOffset = new float[]{0f,0f};
	/**
	 * Drawn once when the class loads, so every reader in the process sees the same delay.
	 */
	public static final long EAT_DELAY = 150000+MathUtil.randomInt(100000);
	
}
