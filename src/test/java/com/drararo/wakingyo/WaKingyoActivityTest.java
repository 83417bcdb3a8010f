/*
 * Tests the activity's drawing and controls. They cover a ripple drawn on touch and settling
 * again, a fish turning before the right edge, controls fading on a timer, no fish stored when the
 * activity is destroyed, and the help menu. Pixel checks use changedAround, which counts pixels in
 * a 41 x 41 square that differ from background 0. The first fish is moved to (60, 400) beforehand
 * so that only a ripple can change that square.
 */
package com.drararo.wakingyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.drararo.wakingyo.role.Kingyo;
import com.drararo.wakingyo.scene.RippleScene;
import com.drararo.wakingyo.scene.WaKingyoScene;
import com.drararo.wakingyo.util.Const;
import com.drararo.wakingyo.util.WaKingyoStorage;
import com.drararo.wallpaper.HelpActivity;
import com.drararo.wallpaper.WallpaperActivity;
import com.drararo.wallpaper.component.Component;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaKingyoActivityTest {

	/** The colour of background 0. */
	private static final int BACKGROUND = 0xff1e5a8c;

	private WaKingyoActivity activity;
	private WaKingyoScene scene;

	@Before
	public void start() throws Exception {
		Host.newProcess();
		activity = Host.start(new Intent());
		scene = Host.scene();
	}

	@Test
	public void touchMakesRippleAndItsSound() throws Exception {
		Host.fish(scene).get(0).moveTo(60, 400);
		Host.run(activity, 200);
		// Before any touch, the square around (160, 200) must show only the background.
		assertEquals(0, changedAround(Host.window(activity), 160, 200));

		Host.tap(activity, 160, 200);
		Host.run(activity, 400);

		int changed = changedAround(Host.window(activity), 160, 200);
		// After 400 ms, more than 20 of the 1681 pixels in the square must differ from the
		// background.
		assertTrue("pixels changed near the touch: " + changed, changed > 20);
		assertTrue(Host.played(scene, R.raw.sound_ripple));
	}

	@Test
	public void aRippleSettlesAndThePondIsStillAgain() {
		Host.fish(scene).get(0).moveTo(60, 400);
		Host.tap(activity, 160, 200);
		Host.run(activity, Host.FRAME);
		assertTrue(RippleScene.nIsRippleGrowing());

		// Time advances in 1 s steps for up to 30 s and stops as soon as no ripple is growing.
		for (int t = 0; t < 30000 && RippleScene.nIsRippleGrowing(); t += 1000) {
			Host.run(activity, 1000);
		}

		assertFalse(RippleScene.nIsRippleGrowing());
		// The fish is moved away again because it swam during the run and could otherwise cover
		// the square.
		Host.fish(scene).get(0).moveTo(60, 400);
		assertEquals(0, changedAround(Host.window(activity), 160, 200));
	}

	/** Pixels within 20 px of (x, y) that differ from the plain background. */
	private static int changedAround(Bitmap frame, int x, int y) {
		// The square runs from x - 20 to x + 20 and y - 20 to y + 20 inclusive, so 41 * 41 = 1681
		// pixels. Bitmap.getPixel throws for points outside the bitmap, so callers pass points at
		// least 20 px from every edge.
		int changed = 0;
		for (int px = x - 20; px <= x + 20; px++) {
			for (int py = y - 20; py <= y + 20; py++) {
				if (frame.getPixel(px, py) != BACKGROUND) {
					changed++;
				}
			}
		}
		return changed;
	}

	@Test
	public void fishSwimAndTurnAtTheEdges() {
		Kingyo fish = Host.fish(scene).get(0);
		fish.moveTo(250, 240);
		fish.setDirection(90);

		// Three seconds of swimming from x 250 must change the direction and leave x below the
		// screen width minus the scaled 50 px.
		Host.run(activity, 3000);

		assertNotEquals(90, fish.getDirection());
		// The fish is kept a head's width (50 px, scaled) inside the right edge.
		assertTrue("x " + fish.getX(), fish.getX() < Const.SCREEN_WIDTH - 50 * Const.FISH_SCALE);
	}

	@Test
	public void controlsFadeAfterTenSecondsAndComeBackOnATouch() throws Exception {
		Component option = (Component) Host.get(scene, WaKingyoScene.class, "mOptionBtn");
		long now = System.currentTimeMillis();

		// The timer is set as if the last touch was 9 s ago: full alpha. At 11 s the button is
		// partly faded, and at 12.5 s it is hidden. A tap then restores full alpha.
		scene.resetTimer(now - 9000);
		Host.run(activity, Host.FRAME);
		assertEquals(255, option.getAlpha());

		scene.resetTimer(now - 11000);
		Host.run(activity, Host.FRAME);
		assertTrue(option.isVisible());
		assertTrue("alpha " + option.getAlpha(), option.getAlpha() > 0 && option.getAlpha() < 255);

		scene.resetTimer(now - 12500);
		Host.run(activity, Host.FRAME);
		assertFalse(option.isVisible());

		Host.tap(activity, 160, 100);
		Host.run(activity, Host.FRAME);
		assertTrue(option.isVisible());
		assertEquals(255, option.getAlpha());
	}

	@Test
	public void fishAreNotStoredAsRolesWhenTheActivityGoes() throws Exception {
		Host.newProcess();
		// A second activity is run through its whole lifecycle to destroy, and the role count is
		// then read through the test's own activity context.
		Robolectric.buildActivity(WaKingyoActivity.class).setup().pause().stop().destroy();

		// A fish's image comes from the assets, so it gives no string to store.
		assertEquals(0, new WaKingyoStorage(activity).getRoleCount());
	}

	@Test
	public void menuHelpOpensTheHelpThatItsButtonCloses() {
		shadowOf(activity).clickMenuItem(WallpaperActivity.MENU_INTRODUCTION);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), started.getComponent().getClassName());

		// The help activity is built from the very intent the menu started, so it gets whatever
		// that intent carries.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started).setup().get();
		assertTrue(help.findViewById(R.id.webView) instanceof WebView);
		help.findViewById(R.id.help_button).performClick();
		assertTrue(help.isFinishing());
	}
}
