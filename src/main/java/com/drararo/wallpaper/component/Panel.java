/*
 * Keeps an ordered list of child components, draws the visible ones in list order, and routes
 * touch events to them. A down event is offered to visible children from last to first, and the
 * first child whose bounds hold the point and which accepts the event becomes the motion target.
 * Move and up events then go to that target until the up event clears it. Adding a component moves
 * it out of its current parent first, and each change to the list asks the context to redraw.
 */
package com.drararo.wallpaper.component;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.drararo.wallpaper.SceneContext;

import java.util.ArrayList;
import java.util.List;

public class Panel extends Component {

	/**
	 * Children in draw order: later entries are drawn over earlier ones and are offered a down
	 * event first.
	 */
	private List<Component> mChildren;
	/**
	 * Child that accepted the last down event; it gets move and up events wherever they fall, and
	 * is cleared on up.
	 */
	private Component mMotionTarget;
	public OnItemSelectedListener callback;

	public Panel(SceneContext ctx) {
		super(ctx);
		mChildren = new ArrayList<Component>();
	}

	@Override
	public void onDraw(Canvas canvas) {
		drawChildren(canvas);
	}

	protected void drawChildren(Canvas canvas) {
		for (int i = 0; i < mChildren.size(); i++) {
			Component child = mChildren.get(i);
			if (child.isVisible()) {
				child.draw(canvas);
			}
		}
	}

	/**
	 * Applies the same alpha to each child and to the background, if one is set.
	 */
	@Override
	public void setAlpha(int alpha) {
		for (int i = 0; i < mChildren.size(); i++) {
			Component child = mChildren.get(i);
			child.setAlpha(alpha);
		}
		if (getBackground() != null)
			getBackground().setAlpha(alpha);
	}

	@Override
	public boolean dispatchTouchEvent(int what, int x, int y) {
		// Child coordinates are local: this panel's padding left/top and the child's bounds
		// left/top are subtracted, as drawing adds them. For example, (120, 80) over a child at
		// (100, 50) in a panel padded 10 on the left arrives as (10, 30).
		int cx = x - getPadding().left, cy = y - getPadding().top;
		switch (what) {
		case MotionEvent.ACTION_DOWN:
			// Scanning from the end lets the child drawn on top win where children overlap; a
			// child that holds the point but returns false lets the scan go on to those beneath
			// it.
			for (int i = mChildren.size() - 1; i >= 0; i--) {
				Component comp = mChildren.get(i);
				if (comp.isVisible()) {
					Rect bounds = comp.getBounds();
					if (bounds.contains(cx, cy)) {
						if (comp.dispatchTouchEvent(what, cx - bounds.left, cy
								- bounds.top)) {
							mMotionTarget = comp;
							return true;
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMotionTarget != null) {
				Rect bounds = mMotionTarget.getBounds();
				return mMotionTarget.dispatchTouchEvent(what, cx - bounds.left, cy
						- bounds.top);
			}
		// A move event with no target falls through to this case, finds no target again and leaves
		// the switch.
		case MotionEvent.ACTION_UP:
			if (mMotionTarget != null) {
				Component target = mMotionTarget;
				// Cleared before the up event is dispatched, so the next gesture starts with no
				// target.
				mMotionTarget = null;
				Rect bounds = target.getBounds();
				return target.dispatchTouchEvent(what, cx - bounds.left, cy
						- bounds.top);
			}
			break;
		}
		// Reached when no child handled the event; the panel's own handler gets the coordinates
		// unshifted by padding.
		return onTouchEvent(what, x, y);
	}

	/**
	 * Appending puts the new child on top; a component already in a panel, this one included, is
	 * removed from it first.
	 */
	public void addComponent(Component comp) {
		if (comp.mParent != null) {
			comp.mParent.removeComponent(comp);
		}
		mChildren.add(comp);
		comp.mParent = this;
		mCtx.invalidate();
	}

	/**
	 * The index applies after any removal, so positions in this same panel may shift: with [A, B,
	 * C], addComponentAt(A, 2) removes A to give [B, C], then inserts it to give [B, C, A].
	 */
	public void addComponentAt(Component comp, int index) {
		if (comp.mParent != null) {
			comp.mParent.removeComponent(comp);
		}
		mChildren.add(index, comp);
		comp.mParent = this;
		mCtx.invalidate();
	}

	public void removeComponent(Component comp) {
		// Only a component found in the list has its parent cleared and triggers a redraw.
		if (mChildren.remove(comp)) {
			comp.mParent = null;
			mCtx.invalidate();
		}
	}

	/**
	 * Removes only the first child with this id; if none matches, the panel is unchanged.
	 */
	public void removeComponentById(int id) {
		for (int i = 0; i < mChildren.size(); i++) {
			Component c = mChildren.get(i);
			if (c.getId() == id) {
				removeComponent(c);
				break;
			}
		}
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public Component getChildAt(int index) {
		return mChildren.get(index);
	}

	public boolean contains(Component comp) {
		return mChildren.contains(comp);
	}

	public int indexOf(Component comp) {
		return mChildren.indexOf(comp);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener l) {
		this.callback = l;
	}

	public interface OnItemSelectedListener {
		public void onItemSelected(Panel parent, int which);
	}
}
