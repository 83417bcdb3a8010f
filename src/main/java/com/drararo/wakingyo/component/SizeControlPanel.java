/*
 * Builds the fish-size control as a low icon, a ProgressBar and a high icon, centred in a single
 * row. The bar's reported x is clamped to 1..PROGRESSBAR_WIDTH and mapped linearly onto a size
 * from 0.6 to 0.9, or from 0.85 to 1.2 when Const.SCREEN_RATE is above 1. setSizePanelPos maps a
 * size back to a bar position with the inverse formula. Since the bar reports on every layout as
 * well as on touches, the size listener must be registered before the panel is first laid out.
 */
package com.drararo.wakingyo.component;

import com.drararo.wakingyo.R;
import com.drararo.wakingyo.util.Const;
import com.drararo.wakingyo.util.WaKingyoStorage;
import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.component.ImageComponent;
import com.drararo.wallpaper.component.Panel;
import com.drararo.wallpaper.util.ImageCache;

public class SizeControlPanel extends Panel {
	private static final String TAG = "SizeControlPanel";
	private ImageComponent mHighCmp;
	private ImageComponent mLowCmp;
	private ProgressBar mSizeBar;
	private OnSizeChanged listner;
	private WaKingyoStorage storage;

	/**
	 * Read once, when the class loads, from the bar image's width, so the bitmap cache must
	 * already be able to supply that image at that time.
	 */
	private static int PROGRESSBAR_WIDTH = ImageCache.getEncryptBitmap(
			R.raw.progress_bar).getWidth();

	public SizeControlPanel(SceneContext ctx, int leftid, int rightid) {
		super(ctx);
		setBackground(ImageCache.getEncryptBitmap(R.raw.panel_select_bg));
		storage = new WaKingyoStorage(ctx.getAppContext());
		init(leftid, rightid);
	}

	private void init(int leftid, int rightid) {
		mLowCmp = new ImageComponent(mCtx, ImageCache.getEncryptBitmap(leftid));
		addComponent(mLowCmp);
		mHighCmp = new ImageComponent(mCtx,
				ImageCache.getEncryptBitmap(rightid));
		addComponent(mHighCmp);

		mSizeBar = new ProgressBar(mCtx);
		mSizeBar.setOnProgressChangedListener(new ProgressBar.OnProgressChanged() {
			public void onProgressChanged(Object sender, int position) {
				// Clamping here keeps the size inside the range even though the bar itself reports
				// x values beyond its ends.
				if (position <= 0) {
					position = 1;
				} else if (position > PROGRESSBAR_WIDTH) {
					position = PROGRESSBAR_WIDTH;
				}
				// The listener is called without a null check.
				listner.setSizeChanged(SizeControlPanel.this, getFishSize(position, 0.6f, 0.9f));
			}
		});
		addComponent(mSizeBar);
	}

	public void setSizePanelPos(float position) {
		if (mSizeBar != null) {
			mSizeBar.setPosition(getProgressPos(position));
		}
	}

	private float getFishSize(int position, float min, float max) {
		// Example: width 200 and position 100 give 0.3 / 200 * 100 + 0.6 = 0.75. On a high-density
		// screen this becomes 0.35 * 0.15 / 0.3 + 0.85 = 1.025.
		float fishsize = (max - min) / PROGRESSBAR_WIDTH * position + min;
		/** 高分屏比例调整 */
		if(Const.SCREEN_RATE > 1.0f){
			float hdpi_max = 1.2f;
			float hdpi_min = 0.85f;
			fishsize = ((hdpi_max - hdpi_min) * (fishsize - min) / (max - min)) + hdpi_min;
		}
		return fishsize;
	}

	private int getProgressPos(float fishsize){
		// The inverse of getFishSize, so a stored size comes back as it was. Example: size 0.75
		// with width 200 gives (0.15 * 200 / 0.3) = 100. A high-density size is first mapped from
		// 0.85..1.2 back onto 0.6..0.9.
		if(Const.SCREEN_RATE > 1.0f){
			fishsize = (fishsize - 0.85f) * 0.3f / 0.35f + 0.6f;
		}
		return Math.round((fishsize - 0.6f) * PROGRESSBAR_WIDTH / 0.3f);
	}
	
	@Override
	protected void onBoundsChanged(int width, int height) {
		super.onBoundsChanged(width, height);

		// Centres the three parts as a group. Example: width 400, 40-pixel icons and a 200-pixel
		// bar give offsetX 60, so the bar starts at 100 and the high icon at 300. The bar takes
		// the low icon's height.
		int offsetX = (width - mLowCmp.getPreferredWidth()
				- mHighCmp.getPreferredWidth() - PROGRESSBAR_WIDTH) >> 1;
		int offsetY = (height - mLowCmp.getPreferredHeight()) >> 1;
		mLowCmp.setBounds(offsetX, offsetY, offsetX
				+ mLowCmp.getPreferredWidth(), offsetY
				+ mLowCmp.getPreferredHeight());

		offsetX += mLowCmp.getPreferredWidth();
		mSizeBar.setBounds(offsetX, offsetY, offsetX + PROGRESSBAR_WIDTH,
				offsetY + mLowCmp.getPreferredHeight());

		offsetX += PROGRESSBAR_WIDTH;
		mHighCmp.setBounds(offsetX, offsetY, offsetX
				+ mHighCmp.getPreferredWidth(), offsetY
				+ mHighCmp.getPreferredHeight());
	}

	@Override
	public int getPreferredHeight() {
		return 50;
	}

	public void setSizeChanged(OnSizeChanged listener) {
		listner = listener;
	}

	public interface OnSizeChanged {
		public void setSizeChanged(Object sender,float size);
	}
}
