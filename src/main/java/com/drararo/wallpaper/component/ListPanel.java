/*
 * Lays its children out in a row or column of fixed item size with a gap, and shows them through a
 * clipped window shifted by a scroll offset. It turns gestures into scrolling, tap selection, or
 * dragging an item out across the list. onBoundsChanged recomputes every child's bounds and the
 * scroll limit, and adding or removing children calls it. Touch points go through a MotionTracker
 * from ACTION_DOWN on.
 */
package com.drararo.wallpaper.component;

import android.graphics.Canvas;
import android.graphics.Region;
import android.view.MotionEvent;

import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.util.MotionTracker;

public class ListPanel extends Panel {

	public final static int HORIZONTAL = 0;

	public final static int VERTICAL = 1;

	private int mOrientation;

	private int mItemSize;

	private int mGap;

	/**
	 * Offset in pixels along the list axis; tryToScroll keeps it within 0..maxScroll.
	 */
	private int scroll;

	/**
	 * Preferred length minus content length; zero or less means all items fit and tryToScroll does
	 * nothing.
	 */
	private int maxScroll;

	private OnItemSelectedListener selectedListener;

	private OnItemDraggedListener draggedListener;

	private MotionTracker tracker;

	/**
	 * Index of the item being dragged, or -1 when no drag is in progress.
	 */
	private int mDraggingIndex;

	/**
	 * Set by any scroll during a gesture, so the following ACTION_UP does not select.
	 */
	private boolean cancelClick;

	public ListPanel(SceneContext ctx, int orientation) {
		super(ctx);
		mOrientation = orientation;
		tracker = new MotionTracker();
		mDraggingIndex = -1;
	}

	@Override
	public void addComponent(Component comp) {
		if (mOrientation == HORIZONTAL) {
			// An item size of 100 and a gap of 10 put the third item at left 220.
			int left = getChildCount() * (mItemSize + mGap);
			comp.setBounds(left, 0, left + mItemSize, getContentHeight());
		} else {
			int top = getChildCount() * (mItemSize + mGap);
			comp.setBounds(0, top, getContentWidth(), top + mItemSize);
		}
		super.addComponent(comp);
		// The list grew, so the scroll limit is worked out again.
		onBoundsChanged(getContentWidth(), getContentHeight());
	}

	@Override
	public void removeComponent(Component comp) {
		super.removeComponent(comp);
		// The items after it close the gap, and the scroll stays inside the shorter list.
		onBoundsChanged(getContentWidth(), getContentHeight());
		scroll = Math.max(0, Math.min(scroll, maxScroll));
	}

	@Override
	protected void onBoundsChanged(int width, int height) {
		if (mOrientation == HORIZONTAL) {
			// Five items of 100 with a gap of 10 give 540; with a content width of 300, maxScroll
			// is 240.
			maxScroll = getPreferredWidth() - getContentWidth();
			for (int i = 0; i < getChildCount(); i++) {
				int left = i * (mItemSize + mGap);
				getChildAt(i).setBounds(left, 0, left + mItemSize, height);
			}
		} else {
			maxScroll = getPreferredHeight() - getContentHeight();
			for (int i = 0; i < getChildCount(); i++) {
				int top = i * (mItemSize + mGap);
				getChildAt(i).setBounds(0, top, width, top + mItemSize);
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The clip hides items scrolled outside the content area.
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		canvas.clipRect(0, 0, getContentWidth(), getContentHeight(),
				Region.Op.INTERSECT);
		if (mOrientation == HORIZONTAL) {
			canvas.translate(-scroll, 0);
			drawChildren(canvas);
			// Only the clip was saved, so the translation is undone by hand.
			canvas.translate(scroll, 0);
		} else {
			canvas.translate(0, -scroll);
			drawChildren(canvas);
			canvas.translate(0, scroll);
		}
		canvas.restore();
	}

	/**
	 * Items are drawn moved back by the scroll, so they are asked about a touch at the scrolled
	 * point. The list itself gets the point as it came.
	 */
	@Override
	public boolean dispatchTouchEvent(int action, int x, int y) {
		if (mOrientation == HORIZONTAL) {
			return super.dispatchTouchEvent(action, x + scroll, y);
		}
		return super.dispatchTouchEvent(action, x, y + scroll);
	}

	@Override
	public boolean onTouchEvent(int action, int x, int y) {
		// Takes back the scroll added by dispatchTouchEvent; getSelectionIndex adds it again.
		if (mOrientation == HORIZONTAL) {
			x -= scroll;
		} else {
			y -= scroll;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			tracker.begin(x, y);
			cancelClick = false;
			break;
		case MotionEvent.ACTION_MOVE:
			tracker.moveTo(x, y);
			// Once a drag has begun, every move goes to onItemDragging and the list no longer
			// scrolls until ACTION_UP.
			if (mDraggingIndex != -1) {
				draggedListener.onItemDragging(this, mDraggingIndex, x, y);
				break;
			}
			float ax = tracker.getAbsOffsetX();
			float ay = tracker.getAbsOffsetY();
			if (mOrientation == HORIZONTAL) {
				// A drag starts when the offset across the list exceeds 15 and is more than twice
				// the offset along it, as with 20 across and 8 along. Otherwise an offset along
				// the list above 6 scrolls it.
				if (ay > 15 && ay / ax > 2 && draggedListener != null) {
					mDraggingIndex = getSelectionIndex(tracker.getBeginX(),
							tracker.getBeginY());
					draggedListener.onItemDragged(this, mDraggingIndex, x, y);
					tracker.mark();
				} else if (tracker.getAbsOffsetX() > 6) {
					tryToScroll(-tracker.getOffsetX());
					tracker.mark();
				}
			} else {
				if (ax > 15 && ax / ay > 2 && draggedListener != null) {
					mDraggingIndex = getSelectionIndex(tracker.getBeginX(),
							tracker.getBeginY());
					draggedListener.onItemDragged(this, mDraggingIndex, x, y);
					tracker.mark();
				} else if (tracker.getAbsOffsetY() > 6) {
					tryToScroll(-tracker.getOffsetY());
					tracker.mark();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// A drop ends the drag without a selection.
			if (mDraggingIndex != -1) {
				draggedListener.onItemDropped(this, mDraggingIndex, x, y);
				mDraggingIndex = -1;
			} else {
				if (selectedListener != null && !cancelClick) {
					// The index comes from the ACTION_DOWN point and is not checked against the
					// child count, so a tap past the last item gives an index beyond it.
					int index = getSelectionIndex(tracker.getBeginX(),
							tracker.getBeginY());
					selectedListener.onItemSelected(this, index);
				}
			}
			break;
		}
		// Every action is consumed.
		return true;
	}

	/**
	 * Clamps to 0..maxScroll: scroll 200 plus 60 with a maxScroll of 240 gives 240. It redraws and
	 * cancels the pending tap even when clamping leaves the value unchanged.
	 */
	public void tryToScroll(float offset) {
		if (maxScroll > 0) {
			scroll = (int) (scroll + offset);
			if (scroll > maxScroll) {
				scroll = maxScroll;
			} else if (scroll < 0) {
				scroll = 0;
			}
			mCtx.invalidate();
			cancelClick = true;
		}
	}

	private int getSelectionIndex(float x, float y) {
		if (mOrientation == HORIZONTAL) {
			// With scroll 50, x 170, item size 100 and gap 10, the index is (50+170)/110 = 2.
			return (int) (scroll + x) / (mItemSize + mGap);
		} else {
			return (int) (scroll + y) / (mItemSize + mGap);
		}
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		selectedListener = listener;
	}

	public void setOnItemDraggedListener(OnItemDraggedListener listener) {
		draggedListener = listener;
	}

	/**
	 * Only stored; items are resized on the next onBoundsChanged or when they are added.
	 */
	public void setItemSize(int size) {
		mItemSize = size;
	}

	public void setGap(int gap) {
		mGap = gap;
	}

	public int getScroll() {
		return scroll;
	}

	public interface OnItemSelectedListener {
		public void onItemSelected(ListPanel source, int index);
	}

	public interface OnItemDraggedListener {
		public void onItemDragging(ListPanel source, int index, int x, int y);

		public void onItemDragged(ListPanel source, int index, int x, int y);

		public void onItemDropped(ListPanel source, int index, int x, int y);
	}

	@Override
	public int getPreferredWidth() {
		// With no children this is minus the gap.
		return mOrientation == HORIZONTAL ? mItemSize * getChildCount() + mGap
				* (getChildCount() - 1) : 0;
	}

	@Override
	public int getPreferredHeight() {
		return mOrientation == HORIZONTAL ? 0 : mItemSize * getChildCount()
				+ mGap * (getChildCount() - 1);
	}

	public Component getItem(int index) {
		return getChildAt(index);
	}
}
