/*
 * Tests the live wallpaper engine through Host. attachEngine takes a preview flag, giveSurface
 * returns the bitmap the engine draws into, show switches visibility, and idle lets time pass. The
 * first test expects the fish to move and the pond to be drawn only while visible. The second
 * expects every scene child hidden in preview. The third expects the act button to start
 * WaKingyoActivity with FLAG_ACTIVITY_NEW_TASK.
 */
package com.drararo.wakingyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.drararo.wakingyo.role.Kingyo;
import com.drararo.wakingyo.scene.WaKingyoScene;
import com.drararo.wallpaper.component.Component;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WakingyoServiceTest {

	@Before
	public void newProcess() throws Exception {
		Host.newProcess();
	}

	@Test
	public void visibleWallpaperDrawsTheSwimmingPondAndHiddenStops() throws Exception {
		WakingyoService.WakingyoEngine engine = Host.attachEngine(false);
		Bitmap frame = Host.giveSurface(engine);
		Kingyo fish = Host.fish(Host.scene()).get(0);
		// Both coordinates are kept, because a fish may move along only one axis.
		float x = fish.getX(), y = fish.getY();

		Host.show(engine, true);
		Host.idle(1000);
		assertTrue("fish moved", fish.getX() != x || fish.getY() != y);
		// The pixel at (2, 240) must be the same background-0 colour that WaKingyoActivityTest
		// uses.
		assertEquals(0xff1e5a8c, frame.getPixel(2, 240));
		assertTrue(((Component) Host.get(Host.scene(), WaKingyoScene.class, "mActBtn")).isVisible());

		Host.show(engine, false);
		// The position is taken again after hiding, and the checks use a delta of 0, so any
		// movement during the hidden second fails.
		x = fish.getX();
		y = fish.getY();
		Host.idle(1000);
		assertEquals(x, fish.getX(), 0);
		assertEquals(y, fish.getY(), 0);
	}

	@Test
	public void previewShowsNoButtons() throws Exception {
		WakingyoService.WakingyoEngine engine = Host.attachEngine(true);
		Host.show(engine, true);

		WaKingyoScene scene = Host.scene();
		// Every child of the scene is checked, not only the buttons.
		for (int i = 0; i < scene.getChildCount(); i++) {
			assertFalse(scene.getChildAt(i).isVisible());
		}
	}

	@Test
	public void actButtonOpensTheActivity() throws Exception {
		WakingyoService.WakingyoEngine engine = Host.attachEngine(false);
		Host.show(engine, true);

		touch(engine, MotionEvent.ACTION_DOWN, 283, 36);
		touch(engine, MotionEvent.ACTION_UP, 283, 36);

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WaKingyoActivity.class.getName(), started.getComponent().getClassName());
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
		// is not an activity, and the start is read from the application here.
		assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	private static void touch(WakingyoService.WakingyoEngine engine, int action, int x, int y) {
		// The down time and event time are both set to now, with meta state 0, for a
		// single-pointer event at (x, y).
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
