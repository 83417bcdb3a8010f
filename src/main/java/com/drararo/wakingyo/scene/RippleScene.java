package com.drararo.wakingyo.scene;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.drararo.wakingyo.util.Const;
import com.drararo.wallpaper.AbstractScene;
import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.util.MotionTracker;

import java.util.Arrays;

/**
 * Scene that draws the ripple pool and turns touch gestures into ripples of falling strength.
 */
public class RippleScene extends AbstractScene {
	
	public RippleScene(SceneContext ctx) {
		super(ctx);
		init();
	}
	
	private void init() {
		setDisplayZoomOption(1);
		// These run before nInitRippleScene, which gets the same size. Const.SCREEN_RATE and the
		// values built from it were already fixed when Const loaded, so these writes do not change
		// them.
		Const.SCREEN_WIDTH = getPreferredWidth();
		Const.SCREEN_HEIGHT = getPreferredHeight();
		tracker = new MotionTracker();
		nInitRippleScene(Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// The pool is drawn first so that whatever super.onDraw paints lands on top of it.
		nUpdateRippleScene(canvas);
		super.onDraw(canvas);
	}
	
	@Override
	public void setBackground(Bitmap background) {
		nSetPoolResource(background);
	}
	
	private float rippleAmp;
	private MotionTracker tracker;

	/**
	 * The ripple pool, one per process: a height field kept in two buffers, the older step and
	 * the current one, over the pool's width and height.
	 */
	private static final float DAMPING = 0.96f;
	private static final float STILL = 2f;
	private static final int RIPPLE_RADIUS = 4;
	private static final float RIPPLE_HEIGHT = 48f;
	private static final float SLOPE_TO_PIXELS = 1f / 8f;
	private static final int SHADE_PER_PIXEL = 4;
	private static int poolWidth, poolHeight;
	private static float[] previous, current;
	private static int[] poolPixels, framePixels;
	private static Bitmap pool, frame;
	private static boolean growing;

	public static void nInitRippleScene(int width, int height) {
		poolWidth = width;
		poolHeight = height;
		previous = new float[width * height];
		current = new float[width * height];
		framePixels = new int[width * height];
		frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		growing = false;
	}

	/** The background, stretched to the pool's size. */
	public static void nSetPoolResource(Bitmap backgroud) {
		pool = Bitmap.createScaledBitmap(backgroud, poolWidth, poolHeight, true);
		poolPixels = new int[poolWidth * poolHeight];
		pool.getPixels(poolPixels, 0, poolWidth, 0, 0, poolWidth, poolHeight);
	}

	/**
	 * Steps the waves once and draws the background, each pixel taken from a neighbour as far
	 * away as the water's slope there, so that rings show.
	 */
	public static void nUpdateRippleScene(Canvas canvas) {
		if (pool == null) {
			return;
		}
		if (!growing) {
			canvas.drawBitmap(pool, 0, 0, null);
			return;
		}
		int w = poolWidth, h = poolHeight;
		float[] next = previous;
		boolean moving = false;
		for (int y = 1; y < h - 1; y++) {
			for (int x = 1; x < w - 1; x++) {
				int i = y * w + x;
				float v = ((current[i - 1] + current[i + 1] + current[i - w] + current[i + w]) / 2 - next[i])
						* DAMPING;
				moving |= Math.abs(v) > STILL;
				next[i] = v;
			}
		}
		previous = current;
		current = next;
		growing = moving;
		// Waves too low to move a pixel are calmed at once.
		if (!moving) {
			Arrays.fill(previous, 0);
			Arrays.fill(current, 0);
		}

		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * w + x;
				int dx = 0, dy = 0;
				if (x > 0 && x < w - 1 && y > 0 && y < h - 1) {
					dx = (int) ((next[i - 1] - next[i + 1]) * SLOPE_TO_PIXELS);
					dy = (int) ((next[i - w] - next[i + w]) * SLOPE_TO_PIXELS);
				}
				int sx = Math.min(w - 1, Math.max(0, x + dx));
				int sy = Math.min(h - 1, Math.max(0, y + dy));
				framePixels[i] = shade(poolPixels[sy * w + sx], dx + dy);
			}
		}
		frame.setPixels(framePixels, 0, w, 0, 0, w, h);
		canvas.drawBitmap(frame, 0, 0, null);
	}

	/** Lightens a pixel where the water faces the light, darkens it where it faces away. */
	private static int shade(int pixel, int slope) {
		if (slope == 0) {
			return pixel;
		}
		int light = slope * SHADE_PER_PIXEL;
		int r = Math.min(255, Math.max(0, ((pixel >> 16) & 0xff) + light));
		int g = Math.min(255, Math.max(0, ((pixel >> 8) & 0xff) + light));
		int b = Math.min(255, Math.max(0, (pixel & 0xff) + light));
		return (pixel & 0xff000000) | (r << 16) | (g << 8) | b;
	}

	/** Raises the water in a small disc around (x, y), higher for a larger amp. */
	public static void nGenerateRipple(float x, float y, float amp) {
		int cx = (int) x, cy = (int) y;
		for (int py = cy - RIPPLE_RADIUS; py <= cy + RIPPLE_RADIUS; py++) {
			for (int px = cx - RIPPLE_RADIUS; px <= cx + RIPPLE_RADIUS; px++) {
				int ddx = px - cx, ddy = py - cy;
				if (px > 0 && px < poolWidth - 1 && py > 0 && py < poolHeight - 1
						&& ddx * ddx + ddy * ddy <= RIPPLE_RADIUS * RIPPLE_RADIUS) {
					current[py * poolWidth + px] += amp * RIPPLE_HEIGHT;
					growing = true;
				}
			}
		}
	}

	/** True while any wave in the pool still moves. */
	public static boolean nIsRippleGrowing() {
		return growing;
	}
	
	public void generateRipple(float x, float y, float amp){
		nGenerateRipple(x, y, amp);
	}
	
	@Override
	public boolean onTouchEvent(int action, int x, int y) {
		// Ripples come only when mCtx is an Activity; every event still reaches super.
		if( mCtx instanceof Activity) {
			switch(action) {
			case MotionEvent.ACTION_DOWN:
				tracker.begin(x, y);
				rippleAmp = 7;
				playRippleSound(Const.SOUND_RIPPLE);
				generateRipple(x,y,rippleAmp);
				break;
			case MotionEvent.ACTION_MOVE:
				tracker.moveTo(x,y);
				if( (tracker.getAbsOffsetX() > 15)  ||
						(tracker.getAbsOffsetY() > 15) ) {
					// The strength drops by 2 for each move past 15 px and never goes below 3: 7,
					// 5, 3, 3, ...
					rippleAmp -= 2;
					if( rippleAmp <= 3 ) {
						rippleAmp = 3;
					}
					generateRipple(x,y,rippleAmp);
					tracker.mark();
				}
				break;
			case MotionEvent.ACTION_UP:
				// A final ripple of strength 3 comes only if the whole drag went more than 15 px
				// on either axis. A plain tap gives just the ripple from ACTION_DOWN.
				if( (tracker.getAbsDistanceX() > 15) ||
						(tracker.getAbsDistanceY() > 15) ) {
					playRippleSound(Const.SOUND_RIPPLE2) ;
					generateRipple(x,y,3);
				}
				break;
			}
		}
		
		return super.onTouchEvent(action, x, y);
	}
	
	public void playRippleSound(int soundIndex) {}
}
