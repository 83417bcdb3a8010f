/*
 * Shows the time-choice strip with a frame over the chosen cell and reports the index of a cell
 * when it is touched. The constructor centres the strip using the panel's preferred size, turns
 * the cell table into hit rectangles, and places the frame at the cell stored as the beat-down
 * index. A touch down inside a cell moves the frame to that cell's left edge and sends the index
 * through the inherited callback.
 */
package com.drararo.wakingyo.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.drararo.wakingyo.R;
import com.drararo.wakingyo.util.WaKingyoStorage;
import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.component.Panel;
import com.drararo.wallpaper.util.ImageCache;

public class TimeSelectionPanel extends Panel {
	private Bitmap timePanel,selectFrame;
	private int positionX,positionOffX,positionOffY;
	/**
	 * Each row is left, top, right, bottom in the strip image's pixels, giving seven adjacent
	 * cells 31 pixels wide.
	 */
	private static int[][] selectItem ={
	          {47,  1,  78,  28},
	          {78,  1,  109, 28},
	          {109, 1,  140, 28},
	          {140, 1,  171, 28},
	          {171, 1,  202, 28},
	          {202, 1,  233, 28},
	          {233, 1,  264, 28},
	};
	private WaKingyoStorage storage;
	private Rect[] rects;
	
	public TimeSelectionPanel(SceneContext ctx) {
		super(ctx);
		setBackground(ImageCache.getEncryptBitmap(R.raw.panel_select_bg));
		this.timePanel = ImageCache.getEncryptBitmap(R.raw.time_bg);
		this.selectFrame = ImageCache.getEncryptBitmap(R.raw.time_frame);
		storage = new WaKingyoStorage(ctx.getAppContext());

		// The offsets are fixed here from the preferred size, not from the final bounds. Example:
		// with positionOffX 10, cell 2 spans x 119 to 150.
		this.positionOffX = (getPreferredWidth() - timePanel.getWidth())>>1;
		this.positionOffY = (getPreferredHeight() - timePanel.getHeight())>>1;
		this.positionX = positionOffX + selectItem[storage.getBeatDownIndex()][0];
		this.rects = new Rect[selectItem.length];
		for (int i = 0; i < selectItem.length; i++) {
			Rect rect = new Rect(positionOffX+selectItem[i][0],positionOffY+selectItem[i][1],
					positionOffX+selectItem[i][2],positionOffY+selectItem[i][3]);
			rects[i] = rect;
		}
	}
	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(timePanel, positionOffX, positionOffY, null);
		// The frame is drawn at the strip's top offset, not at the cell's top.
		canvas.drawBitmap(selectFrame, positionX, positionOffY, null);
	}

	@Override
	public boolean onTouchEvent(int action, int x, int y) {
		// Only ACTION_DOWN is handled; moves and ups change nothing, yet true is still returned so
		// the panel keeps the gesture.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			for (int i = 0; i < rects.length; i++) {
				if (rects[i].contains(x, y)) {
					this.positionX = rects[i].left;
					if (callback != null) {
						callback.onItemSelected(this, i);
					}
				}
			}
			break;
		}

		return true;
	}
	
	@Override
	public int getPreferredHeight() {
		return 50;
	}
}
