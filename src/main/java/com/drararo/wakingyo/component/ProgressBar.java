/*
 * Draws a horizontal slider as a bar image with a cursor on top and reports the touch x position
 * to a listener. Every touch event moves the cursor through setPosition, which stores the raw
 * position, clamps the cursor into the bar in moveTo and fires the callback. Lifting the finger
 * plays the size sound. A layout change re-centres both images vertically and replays the stored
 * position, so the callback also fires on each layout.
 */
package com.drararo.wakingyo.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.drararo.wakingyo.R;
import com.drararo.wakingyo.util.Const;
import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.component.Component;
import com.drararo.wallpaper.util.ImageCache;
import com.drararo.wallpaper.util.SoundManager;

public class ProgressBar extends Component {

	/**
	 * Starting position that is applied on the first layout, and so reported to the listener
	 * before any touch.
	 */
	private int mCurrentPosition = 177;
	private OnProgressChanged callback;

	private Rect mBgRect = new Rect();

	private Bitmap mProgressBg, mProgressCursor;

	private int mCurrentX;

	private int mCurrentY;

	private int mCursorWidth;

	private int mBarHeight;

	public ProgressBar(SceneContext ctx) {
		super(ctx);
		mProgressBg = ImageCache.getEncryptBitmap(R.raw.progress_bar);
		mProgressCursor = ImageCache.getEncryptBitmap(R.raw.progress_cursor);
		mBarHeight = mProgressBg.getHeight();
		mCursorWidth = mProgressCursor.getWidth();
		smgr = new SoundManager(ctx.getAppContext());
		initSounds();
	}

	/**
	 * Registers the size sound under Const.SOUND_SIZE so that onTouchEvent can play it by that
	 * key.
	 */
	private void initSounds() {
		smgr.load(Const.SOUND_SIZE, R.raw.sound_size);
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(mProgressBg, mBgRect.left, mBgRect.top, null);
		canvas.drawBitmap(mProgressCursor, mCurrentX, mCurrentY, null);
	}

	@Override
	protected void onBoundsChanged(int width, int height) {
		super.onBoundsChanged(width, height);
		mBgRect.top = (height - mBarHeight) >> 1;
		mCurrentY = (height - mProgressCursor.getHeight()) >> 1;
		setPosition(mCurrentPosition);
	}
	
	private SoundManager smgr;
	@Override
	public boolean onTouchEvent(int action, int x, int y) {
		setPosition(x);
		if(action == MotionEvent.ACTION_UP){
			smgr.play(Const.SOUND_SIZE, Const.VOICE);
		}
		return true;
	}

	public void setPosition(int position) {
		// The unclamped x is stored and reported, so listeners must clamp it themselves. Only the
		// drawn cursor is kept inside the bar.
		mCurrentPosition = position;
		moveTo(mCurrentPosition);
		if (callback != null) {
			callback.onProgressChanged(this, mCurrentPosition);
		}
	}

	private void moveTo(int position) {
		// Near either end the cursor stops flush with the edge; elsewhere it is centred on the
		// position. Example: width 200 and cursor 20 give x 0 for position 10, x 180 for 190, and
		// x 90 for 100.
		if (position < mCursorWidth) {
			mCurrentX = 0;
		} else if (position > getBounds().width() - mCursorWidth) {
			mCurrentX = getBounds().width() - mCursorWidth;
		} else {
			mCurrentX = position - (mCursorWidth >> 1);
		}
	}

	public interface OnProgressChanged {
		public void onProgressChanged(Object sender, int position);
	}

	public void setOnProgressChangedListener(OnProgressChanged listener) {
		callback = listener;
	}
}
