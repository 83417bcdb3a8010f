/*
 * Shows a row of fish-count choices in which only the even positions can be picked and one of them
 * carries the selection frame. Items are built from the given images and the shared frame, tagged
 * with their index, and the stored fish-count index is marked at start. A tap selects the item in
 * its own touch handling, and onClick passes the tag to the inherited callback and then clears the
 * others.
 */
package com.drararo.wakingyo.component;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.drararo.wakingyo.R;
import com.drararo.wakingyo.util.WaKingyoStorage;
import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.component.Component;
import com.drararo.wallpaper.component.Panel;
import com.drararo.wallpaper.util.ImageCache;

public class NumSelectionPanel extends Panel implements Component.OnTouchListener {
	private SelectionComponent[] mSelections;
	private WaKingyoStorage storage;

	public NumSelectionPanel(SceneContext ctx, int[] resid, int frameid) {
		super(ctx);
		setBackground(ImageCache.getEncryptBitmap(R.raw.panel_select_bg));
		storage = new WaKingyoStorage(ctx.getAppContext());
		initFishNum(resid, frameid);
	}

	private void initFishNum(int[] resid, int frameid) {
		Bitmap[] bitmaps = new Bitmap[resid.length];
		for (int i = 0; i < bitmaps.length; i++) {
			bitmaps[i] = ImageCache.getEncryptBitmap(resid[i]);
		}
		Bitmap frame = ImageCache.getEncryptBitmap(frameid);
		mSelections = new SelectionComponent[bitmaps.length];
		for (int i = 0; i < bitmaps.length; i++) {
			SelectionComponent cmp = new SelectionComponent(mCtx, bitmaps[i],
					frame);
			cmp.setTag(i);
			mSelections[i] = cmp;
			// Odd positions get no listener and are kept unselected, so they only display and can
			// never become the choice.
			if (i % 2 != 0) {
				cmp.setCanClick(false);
				cmp.setSelected(false);
			}else{
				cmp.setOnTouchListener(this);
			}
			addComponent(cmp);
		}
		// The stored index must fall inside the array; an odd index would mark an item that the
		// user can never replace by tapping it.
		mSelections[storage.getFishNumIndex()].setSelected(true);
	}

	@Override
	public int getPreferredHeight() {
		return 80;
	}

	@Override
	public void onPressed(Component c) {

	}

	@Override
	public void onClick(Component c) {
		if (c instanceof SelectionComponent) {
			int index = ((SelectionComponent) c).getTag();

			if (callback != null) {
				callback.onItemSelected(this, index);
			}
			// Clearing every other item after the callback leaves a single selected item.
			for (SelectionComponent cmp : mSelections) {
				if (!cmp.equals(c)) {
					if (cmp.isSelected()) {
						cmp.setSelected(false);
					}
				}
			}
		}
	}

	@Override
	protected void onBoundsChanged(int width, int height) {
		super.onBoundsChanged(width, height);
		Rect rect = getBounds();
		// Nine equal columns are used. The offset advances before each item, the first included,
		// so item i starts at (i + 1) columns plus the centring offset. Example: width 450 and
		// 40-pixel items give offsetX 5, then item 0 at 55 and item 1 at 105.
		int preWidth = rect.width() / 9;
		int cmpWidth = mSelections[0].getPreferredWidth();
		int cmpHeight = mSelections[0].getPreferredHeight();
		int offsetX = (preWidth - cmpWidth) >> 1;
		int offsetY = (height - cmpHeight) >> 1;
		for (int i = 0; i < mSelections.length; i++) {
			offsetX += preWidth;
			mSelections[i].setBounds(offsetX, offsetY,
					offsetX + mSelections[i].getPreferredWidth(), offsetY
							+ mSelections[i].getPreferredHeight());
		}
	}
}
