/*
 * Draws one bitmap in the content area, either stretched to fill it or centered at its own size,
 * and in both cases rotated about its center. Two states, normal and pressed, each pair an image
 * with an optional color filter. onPressed switches to the pressed state and onClick switches
 * back, invalidating the scene only when the look actually changes. The preferred size follows the
 * current state's bitmap.
 */
package com.drararo.wallpaper.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import com.drararo.wallpaper.SceneContext;

public class ImageComponent extends Component {

	/**
	 * Always one of the two states below; equals compares image and filter by identity.
	 */
	private State mState;

	private State mNormalState;

	private State mPressedState;

	private int mFillType;

	public final static int TYPE_FILL = 0;

	public final static int TYPE_CENTER = 1;

	private Paint mPaint;

	private int rotate;

	public ImageComponent(SceneContext ctx, Bitmap image, int fillType) {
		super(ctx);
		mNormalState = new State(image, null);
		mPressedState = new State(image, null);
		mState = mNormalState;
		mFillType = fillType;
		// FILTER_BITMAP_FLAG smooths the bitmap when it is scaled or rotated.
		mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	}

	public ImageComponent(SceneContext ctx, Bitmap image) {
		this(ctx, image, TYPE_FILL);
	}

	public ImageComponent(SceneContext ctx, int resid, int fillType) {
		this(ctx, BitmapFactory.decodeResource(ctx.getAppContext()
				.getResources(), resid), fillType);
	}

	public ImageComponent(SceneContext ctx, int resid) {
		this(ctx, resid, TYPE_FILL);
	}

	public void setFillType(int type) {
		mFillType = type;
	}

	@Override
	public void onDraw(Canvas canvas) {
		Matrix matrix = new Matrix();
		Bitmap image = mState.image;
		// The paint is reused, so a null filter must be set too, to clear the previous one.
		mPaint.setColorFilter(mState.colorFilter);
		mPaint.setAlpha(getAlpha());
		switch (mFillType) {
		case TYPE_FILL:
			// Stretched to the content rect without keeping the aspect ratio, and rotated about
			// the content's center.
			matrix.postRotate(rotate, getContentWidth() / 2,
					getContentHeight() / 2);
			canvas.save();
			canvas.concat(matrix);
			canvas.drawBitmap(image, null, new Rect(0, 0, getContentWidth(),
					getContentHeight()), mPaint);
			canvas.restore();
			break;
		case TYPE_CENTER:
			// A content area of 100x80 and an image of 40x40 give left 30 and top 20; a larger
			// image gets negative offsets and overflows evenly on both sides.
			int left = (getContentWidth() - image.getWidth()) / 2;
			int top = (getContentHeight() - image.getHeight()) / 2;
			// Rotation is about the bitmap's own center; the translate then puts it in place.
			matrix.postRotate(rotate, image.getWidth() / 2,
					image.getHeight() / 2);
			matrix.postTranslate(left, top);
			canvas.drawBitmap(image, matrix, mPaint);
			break;
		}
	}

	private class State {
		Bitmap image;

		ColorFilter colorFilter;

		public State(Bitmap image, ColorFilter colorFilter) {
			this.image = image;
			this.colorFilter = colorFilter;
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof State) {
				State s = (State) o;
				return s.image == image && s.colorFilter == colorFilter;
			}
			return false;
		}
	}

	/**
	 * Sets both states, so call setOnPressedImage after this if the pressed image should differ.
	 */
	public void setImage(Bitmap image) {
		mNormalState.image = image;
		mPressedState.image = image;
	}

	/**
	 * Only the normal state is tinted.
	 */
	public void setColorFilter(int tint) {
		mNormalState.colorFilter = new PorterDuffColorFilter(tint,
				PorterDuff.Mode.MULTIPLY);
	}

	public void setColorFilter(ColorFilter cf) {
		mNormalState.colorFilter = cf;
	}

	public void setOnPressedImage(Bitmap image) {
		mPressedState.image = image;
	}

	public void setOnPressedColorFilter(int tint) {
		mPressedState.colorFilter = new PorterDuffColorFilter(tint,
				PorterDuff.Mode.MULTIPLY);
	}

	public void setOnPressedColorFilter(ColorFilter cf) {
		mPressedState.colorFilter = cf;
	}

	public Bitmap getBitmap() {
		return mState.image;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}
	
	@Override
	public int getPreferredHeight() {
		return mState.image.getHeight();
	}

	@Override
	public int getPreferredWidth() {
		return mState.image.getWidth();
	}
	
	@Override
	protected boolean onPressed() {
		// Switching only on a real change avoids a redraw when both states look the same.
		if (!mPressedState.equals(mState)) {
			mState = mPressedState;
			mCtx.invalidate();
		}
		return super.onPressed();
	}
	
	@Override
	protected boolean onClick() {
		if (!mNormalState.equals(mState)) {
			mState = mNormalState;
			mCtx.invalidate();
		}
		return super.onClick();
	}
}
