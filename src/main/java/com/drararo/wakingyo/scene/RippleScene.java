package com.drararo.wakingyo.scene;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.drararo.wakingyo.util.Const;
import com.drararo.wallpaper.AbstractScene;
import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.util.MotionTracker;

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
	public static native void nInitRippleScene(int width, int height);
	public static native void nSetPoolResource(Bitmap backgroud);
	public static native void nUpdateRippleScene(Canvas canvas);
	public static native void nGenerateRipple(float x, float y, float amp);
	public static native boolean nIsRippleGrowing();
	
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
