/*
 * Builds a row of image choices for either the pond background or the fish colour, and keeps
 * exactly one of them shown with its frame. The constructor loads each image and the shared frame,
 * wraps them in tagged SelectionComponent items, and marks the item whose index is stored in
 * WaKingyoStorage. A tap selects the item in its own touch handling; onClick then reports the tag
 * through the inherited callback and clears every other item.
 */
package com.drararo.wakingyo.component;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.drararo.wakingyo.R;
import com.drararo.wakingyo.util.Const;
import com.drararo.wakingyo.util.WaKingyoStorage;
import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.component.Component;
import com.drararo.wallpaper.component.Panel;
import com.drararo.wallpaper.util.ImageCache;

public class ItemSelectionPanel extends Panel implements Component.OnTouchListener {
	private SelectionComponent[] mSelections;
	private boolean isSelectionCom;
	
	private WaKingyoStorage storage;

	/**
	 * The selectionCom flag picks the mode: true for backgrounds, where every item is clickable,
	 * and false for colours, where item 0 is shown but cannot be picked.
	 */
	public ItemSelectionPanel(SceneContext ctx, int[] resid, int frameid,
			boolean selectionCom) {
		super(ctx);
		this.isSelectionCom = selectionCom;
		setBackground(ImageCache.getEncryptBitmap(R.raw.panel_select_bg));
		storage = new WaKingyoStorage(ctx.getAppContext());
		initBgImage(resid, frameid);
	}

	private void initBgImage(int[] resid, int frameid) {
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
			// In colour mode item 0 gets no listener and cannot select itself, so a tap on it
			// reaches no onClick and changes nothing.
			if (!isSelectionCom) {
				if (i != 0) {
					cmp.setOnTouchListener(this);
				} else {
					cmp.setCanClick(false);
					cmp.setSelected(false);
				}
			}else{
				cmp.setOnTouchListener(this);
			}
			addComponent(cmp);
		}
		// The stored index must be within the resid array, or this throws
		// ArrayIndexOutOfBoundsException.
		if(isSelectionCom){
			mSelections[storage.getBackgroundIndex()].setSelected(true);
		}else{
			mSelections[storage.getFishColorIndex()].setSelected(true);
		}
		
	}
	
	@Override
	protected void onBoundsChanged(int width, int height) {
		super.onBoundsChanged(width, height);
		Rect rect = getBounds();
		// Items sit in eleven equal columns, each centred on its column using the first item's
		// size. Example: width 550 with 40-pixel items gives columns of 50, offsetX 5, so item i
		// starts at 5 + 50i.
		int preWidth = rect.width()/11;
		int cmpWidth = mSelections[0].getPreferredWidth();
		int cmpHeight = mSelections[0].getPreferredHeight();
		int offsetX = (preWidth - cmpWidth) >> 1;
		int offsetY = (height - cmpHeight) >> 1;
		for (int i = 0; i < mSelections.length; i++) {
			if (i != 0) {
				offsetX += preWidth;
			}
			mSelections[i].setBounds(offsetX, offsetY,
					offsetX + mSelections[i].getPreferredWidth(), offsetY
							+ mSelections[i].getPreferredHeight());
		}
	}

	@Override
	public void onPressed(Component c) {

	}

	@Override
	public void onClick(Component c) {
		// The clicked item has already selected itself, so only the others need clearing. The
		// callback gets the item's tag, which equals its position in the resource array.
		if (c instanceof SelectionComponent) {
			int index = ((SelectionComponent) c).getTag();

			if (callback != null) {
				callback.onItemSelected(this, index);
			}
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
	public int getPreferredHeight() {
		return 80;
	}
	
	/**
	 * Loads a background bitmap by index from Const.BGIMAGES rather than from this panel's own
	 * items.
	 */
	public Bitmap getPondBG(int index){
		return ImageCache.getEncryptBitmap(Const.BGIMAGES[index]);
	}
}
