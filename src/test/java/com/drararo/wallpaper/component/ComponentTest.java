/*
 * Checks two component rules with a SceneContext whose invalidate does nothing. First, an
 * ImageComponent keeps the end size of a 50 ms ScaleAnimation that has no fill. Second, a
 * horizontal ListPanel filled after setBounds scrolls no further than its content allows and sends
 * a touch to the item drawn under it.
 */
package com.drararo.wallpaper.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.animation.ScaleAnimation;

import com.drararo.wallpaper.SceneContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The components' own rules: an animation's end, and a list that grows and scrolls. */
@RunWith(RobolectricTestRunner.class)
public class ComponentTest {

	private final SceneContext ctx = new SceneContext() {
		public Context getAppContext() {
			return RuntimeEnvironment.getApplication();
		}

		public void invalidate() {
		}
	};

	@Test
	public void aScaleAnimationWithoutFillLeavesItsEndSize() throws Exception {
		ImageComponent image = new ImageComponent(ctx, item());
		image.setBounds(0, 0, 100, 60);
		ScaleAnimation half = new ScaleAnimation(1, 0.5f, 1, 0.5f);
		half.setDuration(50);
		half.initialize(100, 60, 100, 60);
		image.startAnimation(half);
		// Real time passes beyond the 50 ms duration before the main looper is idled, so the
		// animation has ended when the size is read: 100 * 0.5 = 50 and 60 * 0.5 = 30.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(50, image.width());
		assertEquals(30, image.height());
	}

	@Test
	public void itemsAddedAfterLayoutCanBeScrolledToAndTouched() {
		ListPanel list = new ListPanel(ctx, ListPanel.HORIZONTAL);
		list.setItemSize(80);
		list.setGap(10);
		list.setBounds(0, 0, 200, 80);
		for (int i = 0; i < 4; i++) {
			list.addComponent(new ImageComponent(ctx, item()));
		}
		list.tryToScroll(1000);
		// The content is 4 * 80 + 3 * 10 = 350 px wide in a 200 px panel, so a request of 1000
		// must stop at 150.
		assertEquals(4 * 80 + 3 * 10 - 200, list.getScroll());

		// A one-element array lets the anonymous listener record the pressed component, since it
		// can only capture final locals.
		final Component[] pressed = new Component[1];
		Component last = list.getItem(3);
		last.setOnTouchListener(new Component.OnTouchListener() {
			public void onClick(Component obj) {
			}

			public void onPressed(Component obj) {
				pressed[0] = obj;
			}
		});
		// The last item is drawn at 270 - 150 = 120 to 200.
		list.dispatchTouchEvent(MotionEvent.ACTION_DOWN, 160, 40);
		assertSame(last, pressed[0]);
	}

	private static Bitmap item() {
		// A blank 10 x 10 bitmap is enough, because only sizes and touches are checked.
		return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
	}
}
