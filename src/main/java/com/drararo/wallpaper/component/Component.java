/*
 * Base class for scene elements: it keeps bounds in its parent's coordinates, padding, an optional
 * background, an alpha value and a touch listener. draw() moves the canvas to the bounds, applies
 * any running animation matrix, paints the background over the full bounds, then shifts by the
 * padding and calls the subclass's onDraw. Touches go from dispatchTouchEvent to onTouchEvent,
 * then to onPressed or onClick and on to the listener. runningInLoop posts a Runnable on a
 * Handler. The Runnable calls an UpdateHandler, asks the SceneContext to redraw, and reposts
 * itself until update returns false; startAnimation drives an Android Animation through that loop.
 */
package com.drararo.wallpaper.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.util.Inset;

public abstract class Component {
	protected SceneContext mCtx;

	/**
	 * Held in the parent's coordinates. setBounds swaps in a new Rect, so a Rect taken earlier
	 * from getBounds keeps the old values, while offset changes the current one in place.
	 */
	private Rect mBounds;

	private Drawable mBG;

	private Inset mPadding;

	private Handler mHandler;

	/**
	 * Set by the startAnimation loop each frame while the animation runs and null otherwise; stop
	 * clears it.
	 */
	private Matrix mAniMatrix;

	private int mId;

	private boolean mVisible;

	private Runnable mRunning;

	protected Panel mParent;

	/**
	 * Stored as given by setAlpha; getAlpha clamps it to 0..255.
	 */
	protected int alpha = 255;

	public Component(SceneContext ctx) {
		this.mCtx = ctx;
		this.mId = -1;
		this.mPadding = new Inset();
		this.mBounds = new Rect(0, 0, 0, 0);
		this.mVisible = true;
	}

	public void setVisible(boolean show) {
		this.mVisible = show;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void draw(Canvas canvas) {
		onPreDraw();

		// Saving both matrix and clip lets restore undo the translations and the animation matrix
		// below.
		canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG);

		canvas.translate(mBounds.left, mBounds.top);

		// Concatenated after the move to the bounds, so the animation acts from the component's
		// top-left corner and moves the background too.
		if (mAniMatrix != null) {
			canvas.concat(mAniMatrix);
		}

		drawBackground(canvas);

		// Padding is applied after the background, so the background fills the whole bounds while
		// onDraw's origin is the content's top-left.
		canvas.translate(mPadding.left, mPadding.top);

		onDraw(canvas);

		canvas.restore();
	}

	protected void drawBackground(Canvas canvas) {
		if (mBG == null) {
			return;
		}
		mBG.setBounds(0, 0, mBounds.width(), mBounds.height());
		mBG.draw(canvas);
	}

	public abstract void onDraw(Canvas canvas);

	/**
	 * onBoundsChanged fires only when the width or height changes, and it receives the content
	 * size; a move such as (0,0,100,50) to (10,10,110,60) does not fire it.
	 */
	public void setBounds(int left, int top, int right, int bottom) {
		Rect o = mBounds;
		mBounds = new Rect(left, top, right, bottom);
		if (o.width() != mBounds.width()
				|| o.height() != mBounds.height()) {
			onBoundsChanged(getContentWidth(), getContentHeight());
		}
	}

	protected void onBoundsChanged(int width, int height) {

	}

	public int width() {
		return mBounds.width();
	}

	public int height() {
		return mBounds.height();
	}

	public int getPreferredWidth() {
		return mBG != null ? mBG.getIntrinsicWidth() : 0;
	}

	public int getPreferredHeight() {
		return mBG != null ? mBG.getIntrinsicHeight() : 0;
	}

	public void offset(int dx, int dy) {
		mBounds.offset(dx, dy);
	}

	public Rect getBounds() {
		return mBounds;
	}

	public int getContentWidth() {
		return mBounds.width() - mPadding.left - mPadding.right;
	}

	public int getContentHeight() {
		return mBounds.height() - mPadding.top - mPadding.bottom;
	}

	public boolean dispatchTouchEvent(int action, int x, int y) {
		return onTouchEvent(action, x, y);
	}

	/**
	 * Only ACTION_DOWN and ACTION_UP are handled, and only while touchable; every other action
	 * returns false. The coordinates are not used here.
	 */
	public boolean onTouchEvent(int action, int x, int y) {
		if (action == MotionEvent.ACTION_DOWN && mTouchable) {
			return onPressed();
		} else if (action == MotionEvent.ACTION_UP && mTouchable) {
			return onClick();
		} else {
			return false;
		}
	}

	protected boolean onClick() {
		if (mTouchListener != null) {
			mTouchListener.onClick(this);
		}

		return true;
	}

	protected boolean onPressed() {
		if (mTouchListener != null) {
			mTouchListener.onPressed(this);
		}

		return true;
	}

	private OnTouchListener mTouchListener;

	private boolean mTouchable;

	public void setOnTouchListener(OnTouchListener listener) {
		// Setting a listener also makes the component touchable, even when the listener is null.
		this.mTouchable = true;
		this.mTouchListener = listener;
	}

	public void setTouchable(boolean touchable) {
		this.mTouchable = touchable;
	}

	public void setId(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}

	public void setBackground(int resid) {
		setBackground(mCtx.getAppContext().getResources().getDrawable(resid));
	}

	public void setBackgroundColor(int color) {
		setBackground(new ColorDrawable(color));
	}

	public void setBackground(Drawable drawable) {
		mBG = drawable;
	}

	public void setBackground(Bitmap bitmap) {
		mBG = new BitmapDrawable(mCtx.getAppContext().getResources(), bitmap);
	}

	public Drawable getBackground() {
		return mBG;
	}

	/**
	 * Writes into the existing Inset, so an Inset taken from getPadding sees the change. Always
	 * fires onBoundsChanged with the new content size.
	 */
	public void setPadding(int left, int top, int right, int bottom) {
		mPadding.left = left;
		mPadding.top = top;
		mPadding.right = right;
		mPadding.bottom = bottom;
		onBoundsChanged(getContentWidth(), getContentHeight());
	}

	public Inset getPadding() {
		return mPadding;
	}

	/**
	 * Adds this component's padding and bounds offset, then each ancestor's, stopping once the
	 * next one up is the given parent or there is none; pts is changed in place. For example,
	 * point (5,5) with bounds left/top 10 and padding 2 becomes (17,17) before the parent is
	 * reached. Animation matrices are not taken into account.
	 */
	public void mapPointsToParent(Panel parent, int[] pts) {
		Component p = this;
		do {
			pts[0] = pts[0] + p.mPadding.left + p.mBounds.left;
			pts[1] = pts[1] + p.mPadding.top + p.mBounds.top;
			p = p.mParent;
		} while (p != parent && p != null);
	}

	private class Running implements Runnable {
		private UpdateHandler handler;

		private int delay;

		public Running(UpdateHandler handler, int delay) {
			this.handler = handler;
			this.delay = delay;
		}

		@Override
		public void run() {
			// With no handler, again stays true and the loop keeps redrawing until stop is called.
			boolean again = true;
			if (handler != null) {
				again = handler.update();
			}
			if (mCtx != null) {
				mCtx.invalidate();
			}
			if (again) {
				mHandler.postDelayed(this, delay);
			}
		}

	}

	public void runningInLoop(UpdateHandler handler, int delay) {
		// Only one loop runs per component, because the previous runnable is removed first. A
		// Handler made here binds to the calling thread's Looper.
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunning);
		} else {
			mHandler = new Handler();
		}
		mRunning = new Running(handler, delay);
		// post, not postDelayed, so the first update runs without waiting for the delay.
		mHandler.post(mRunning);
	}

	public void runningInLoop(int delay) {
		runningInLoop(null, delay);
	}

	public void stop() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunning);
			mRunning = null;
			// Clearing the matrix makes the next draw show the component unanimated.
			mAniMatrix = null;
		}
	}

	protected void onPreDraw() {
	}

	public interface OnTouchListener {
		public void onClick(Component obj);

		public void onPressed(Component obj);
	}

	public interface UpdateHandler {
		public boolean update();
	}

	/**
	 * Delay 0 repeats the update on every turn of the handler's queue, sampling the animation at
	 * the wall-clock time.
	 */
	public void startAnimation(final Animation ani) {
		runningInLoop(new UpdateHandler() {

			@Override
			public boolean update() {
				Transformation tf = new Transformation();
				boolean again = ani.getTransformation(
						System.currentTimeMillis(), tf);
				Matrix matrix = tf.getMatrix();
				mAniMatrix = again ? matrix : null;
				// When the animation ends without fill, its final translation and scale are baked
				// into the bounds: bounds (10,20,110,70) with translate (30,0) and scale 0.5
				// become (40,20,90,45).
				if (!again && !ani.isFillEnabled()) {
					float[] values = new float[9];
					matrix.getValues(values);
					Rect bounds = mBounds;
					setBounds(
							bounds.left + (int) values[Matrix.MTRANS_X],
							bounds.top + (int) values[Matrix.MTRANS_Y],
							bounds.left + (int) values[Matrix.MTRANS_X]
									+ (int) (bounds.width()
									* values[Matrix.MSCALE_X]),
							bounds.top + (int) values[Matrix.MTRANS_Y]
									+ (int) (bounds.height()
									* values[Matrix.MSCALE_Y]));
				}
				return again;
			}
		}, 0);
	}

	public int getLeft() {
		return mBounds.left;
	}

	public int getRight() {
		return mBounds.right;
	}

	public int getTop() {
		return mBounds.top;
	}

	public int getBottom() {
		return mBounds.bottom;
	}

	public void resize(int w, int h) {
		Rect bounds = mBounds;
		setBounds(bounds.left, bounds.top, bounds.left + w, bounds.top + h);
	}

	public int getAlpha() {
		// The clamped value is written back, so 300 is stored and returned as 255.
		alpha = alpha < 0 ? 0 : (alpha > 255 ? 255 : alpha);
		return Math.round(alpha);
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}
}
