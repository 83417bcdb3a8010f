/*
 * An image button that flips a boolean state on each click, and every constructor registers it as
 * its own touch listener. Switching on applies a red color filter and switching off clears it.
 * Each real change redraws and then notifies the toggle listener, if one is set.
 */
package com.drararo.wallpaper.component;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.drararo.wallpaper.SceneContext;

public class ToggleButton extends ImageComponent implements
		Component.OnTouchListener {

	private boolean mState;

	public ToggleButton(SceneContext ctx, Bitmap image, int styleID) {
		super(ctx, image, styleID);
		setOnTouchListener(this);

	}

	public ToggleButton(SceneContext ctx, Bitmap image) {
		super(ctx, image);
		setOnTouchListener(this);
	}

	public ToggleButton(SceneContext ctx, int resId, int styleID) {
		super(ctx, resId, styleID);
		setOnTouchListener(this);
	}

	public ToggleButton(SceneContext ctx, int resId) {
		super(ctx, resId);
		setOnTouchListener(this);
	}

	public boolean getState() {
		return mState;
	}

	/**
	 * Presses leave the state alone; only clicks toggle it.
	 */
	@Override
	public void onPressed(Component c) {
	}

	public void setState(boolean state) {
		// Setting the current value again does nothing: no filter change, redraw or callback.
		if (mState != state) {
			mState = state;
			if (state) {
				setColorFilter(Color.RED);
			} else {
				setColorFilter(null);
			}
			mCtx.invalidate();
			if (mCallback != null) {
				mCallback.onToggleStateChanged(this, state);
			}
		}
	}

	@Override
	public void onClick(Component c) {
		setState(!mState);
	}

	public interface OnToggleListener {
		public void onToggleStateChanged(ToggleButton toggle, boolean state);
	}

	private OnToggleListener mCallback;

	public void setOnToggleListener(OnToggleListener l) {
		this.mCallback = l;
	}
}
