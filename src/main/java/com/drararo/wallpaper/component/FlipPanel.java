/*
 * Lays out a ListPanel of images between two arrow images, side by side for HORIZONTAL and stacked
 * otherwise, and scrolls the list by 20 on each press of an arrow. This panel serves as the
 * arrows' own touch listener. The list and its listeners are reached through the setters and
 * getListPanel.
 */
package com.drararo.wallpaper.component;

import android.graphics.Bitmap;

import com.drararo.wallpaper.R;
import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.util.ImageCache;

public class FlipPanel extends Panel implements Component.OnTouchListener {
	private final static int ARROW_SIZE = 30;

	private ImageComponent backArrow;

	private ImageComponent forwardArrow;

	private ListPanel listPanel;

	private int mOrientation;

	public FlipPanel(SceneContext ctx, int orientation, int fillType,
			Bitmap... res) {
		super(ctx);
		mOrientation = orientation;
		// init arrows
		Bitmap arrow = ImageCache.getEncryptBitmap(R.raw.option_arrow);
		backArrow = new ImageComponent(mCtx, arrow, ImageComponent.TYPE_CENTER);
		backArrow.setRotate(90);
		backArrow.setOnTouchListener(this);
		addComponent(backArrow);

		forwardArrow = new ImageComponent(mCtx, arrow,
				ImageComponent.TYPE_CENTER);
		forwardArrow.setRotate(-90);
		forwardArrow.setOnTouchListener(this);
		addComponent(forwardArrow);

		// These rotations replace the ones set above: 90 and -90 for a row, -180 and 0 for a
		// column.
		if (orientation == ListPanel.HORIZONTAL) {
			backArrow.setRotate(90);
			forwardArrow.setRotate(-90);
		} else {
			backArrow.setRotate(-180);
			forwardArrow.setRotate(0);
		}
		// init listpanel
		listPanel = new ListPanel(ctx, orientation);
		listPanel.setGap(10);
		for (int i = 0; i < res.length; i++) {
			listPanel.addComponent(new ImageComponent(ctx, res[i], fillType));
		}

		addComponent(listPanel);
	}

	@Override
	protected void onBoundsChanged(int width, int height) {
		// With width 300 in a row, the back arrow takes 0..30, the list 30..270 and the forward
		// arrow 270..300.
		if (mOrientation == ListPanel.HORIZONTAL) {
			backArrow.setBounds(0, 0, ARROW_SIZE, height);
			listPanel.setBounds(ARROW_SIZE, 0, width - ARROW_SIZE, height);
			forwardArrow.setBounds(width - ARROW_SIZE, 0, width, height);
		} else {
			backArrow.setBounds(0, 0, width, ARROW_SIZE);
			listPanel.setBounds(0, ARROW_SIZE, width, height - ARROW_SIZE);
			forwardArrow.setBounds(0, height - ARROW_SIZE, width, height);
		}
	}

	/**
	 * The arrows act on press; a release does nothing here.
	 */
	@Override
	public void onClick(Component obj) {

	}

	@Override
	public void onPressed(Component obj) {
		if (obj == forwardArrow) {
			// tryToScroll clamps the result and does nothing when all items fit.
			listPanel.tryToScroll(20.0f);
		} else if (obj == backArrow) {
			listPanel.tryToScroll(-20.0f);
		}
	}

	/**
	 * Only stored by the list, so it should be called before this panel gets its bounds, when
	 * onBoundsChanged lays the items out again.
	 */
	public void setItemSize(int size) {
		listPanel.setItemSize(size);
	}

	public void setOnItemSelectedListener(ListPanel.OnItemSelectedListener listener) {
		listPanel.setOnItemSelectedListener(listener);
	}

	public void setOnItemDraggedListener(ListPanel.OnItemDraggedListener listener) {
		listPanel.setOnItemDraggedListener(listener);
	}

	public ListPanel getListPanel() {
		return listPanel;
	}

}
