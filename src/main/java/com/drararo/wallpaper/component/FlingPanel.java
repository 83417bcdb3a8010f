/*
 * Feeds each gesture's touch stream into a VelocityTracker, building MotionEvents from the plain
 * int coordinates. On ACTION_UP or ACTION_CANCEL it reports the fling to the subclass, and every
 * event then continues to Panel's dispatch.
 */
package com.drararo.wallpaper.component;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.drararo.wallpaper.SceneContext;

public abstract class FlingPanel extends Panel {

	private VelocityTracker mVelocityTracker;

	private int mDownX;

	private long mDownTime;

	public FlingPanel(SceneContext ctx) {
		super(ctx);
	}

	@Override
	public boolean dispatchTouchEvent(int action, int x, int y) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The tracker is made only on the first ACTION_DOWN, so a repeated down keeps the
			// first down time and x.
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(MotionEvent.obtain(
						mDownTime = SystemClock.uptimeMillis(), // down time
						mDownTime, // event time
						action, x, // x
						y, // y
						0 // meta state
						));
				mDownX = x;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mVelocityTracker.addMovement(MotionEvent.obtain(mDownTime, // down
																		// time
					SystemClock.uptimeMillis(), // event time
					action, x, // x
					y, // y
					0 // meta state
					));
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			final VelocityTracker velocityTracker = mVelocityTracker;
			// A unit of 1000 gives pixels per second, capped at the platform's maximum fling
			// velocity.
			velocityTracker.computeCurrentVelocity(1000,
					ViewConfiguration.getMaximumFlingVelocity());
			final float velocityY = velocityTracker.getYVelocity();
			final float velocityX = velocityTracker.getXVelocity();
			// dx is the down x minus the current x: down at 300 and up at 120 gives 180.
			onFling(x, y, mDownX - x, velocityX, velocityY);

			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}

		return super.dispatchTouchEvent(action, x, y);
	}

	protected abstract void onFling(int x, int y, float dx, float velocityX,
			float velocityY);

}
