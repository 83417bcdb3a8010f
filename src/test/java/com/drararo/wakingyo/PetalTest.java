/*
 * Robolectric tests of petal mode in a freshly started WaKingyoActivity. Each test enters the mode
 * through enterPetalMode, then drives taps, drags and run time through Host, and checks the
 * scene's petal list. They also check whether the mode component is still in the scene.
 * inPetalMode and the info check look up private fields of WaKingyoScene by name, so renaming
 * mPetalMode or mPetalInfo fails only when the tests run. The activity and scene fields are set up
 * again before every test.
 */
package com.drararo.wakingyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;

import com.drararo.wakingyo.role.Kingyo;
import com.drararo.wakingyo.role.Petal;
import com.drararo.wakingyo.scene.WaKingyoScene;
import com.drararo.wallpaper.component.Component;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PetalTest {

	private WaKingyoActivity activity;
	private WaKingyoScene scene;

	@Before
	public void start() throws Exception {
		Host.newProcess();
		activity = Host.start(new Intent());
		// The scene is read after the activity has started, and every test then checks this same
		// object.
		scene = Host.scene();
	}

	@Test
	public void aTapInPetalModeAddsFourPetalsAndLeavesTheMode() throws Exception {
		enterPetalMode();
		assertTrue(inPetalMode());

		Host.tap(activity, 160, 240);

		// A single tap drops four petals and also ends the mode, so each further batch needs
		// enterPetalMode again, as the hundred-petal test does.
		assertEquals(4, scene.getPetals().size());
		assertFalse(inPetalMode());
	}

	@Test
	public void aDragAddsThreePetalsForEachTwentyPixels() {
		enterPetalMode();
		// The moves cover 30, 30 and 10 px. The two 30 px moves are expected to add three petals
		// each and the 10 px move none, so 6 is expected rather than the 9 a running total of 70
		// px would give.
		Host.touch(activity, MotionEvent.ACTION_DOWN, 100, 200);
		Host.touch(activity, MotionEvent.ACTION_MOVE, 130, 200);
		Host.touch(activity, MotionEvent.ACTION_MOVE, 160, 200);
		Host.touch(activity, MotionEvent.ACTION_MOVE, 170, 200);
		Host.touch(activity, MotionEvent.ACTION_UP, 170, 200);

		assertEquals(6, scene.getPetals().size());
	}

	@Test
	public void theCornerOpensThePetalInfoAndATouchElsewhereLeavesTheMode() throws Exception {
		// The info component is fetched before the mode is entered, so the same object can be
		// checked for in the scene before and after.
		Component info = (Component) Host.get(scene, WaKingyoScene.class, "mPetalInfo");
		enterPetalMode();

		Host.tap(activity, 305, 470);
		assertTrue(scene.contains(info));
		// This middle tap would otherwise drop four petals; here it only closes the info, which
		// the final count of 0 confirms.
		Host.tap(activity, 160, 240);
		assertFalse(scene.contains(info));
		assertTrue(inPetalMode());

		Host.tap(activity, 160, 10);
		assertFalse(inPetalMode());
		assertEquals(0, scene.getPetals().size());
	}

	@Test
	public void thePondHoldsAtMostAHundredPetals() throws Exception {
		// 25 rounds of four petals give exactly 100; the 26th tap on the mode button then fails to
		// enter the mode.
		for (int i = 0; i < 25; i++) {
			enterPetalMode();
			Host.tap(activity, 160, 240);
		}
		assertEquals(100, scene.getPetals().size());

		enterPetalMode();
		assertFalse(inPetalMode());
	}

	@Test
	public void aTouchPushesNearbyPetalsAway() {
		enterPetalMode();
		Host.tap(activity, 100, 300);
		Petal first = scene.getPetals().get(0);
		float x = first.getX();

		// The second tap is 30 px to the right of the first drop, so the first petal must end more
		// than 4 px further left, away from the touch.
		Host.tap(activity, 130, 300);

		assertTrue("pushed left from " + x + " to " + first.getX(), first.getX() < x - 4);
	}

	@Test
	public void aFishSwimsToTheNearestPetalAndEatsItWithASound() throws Exception {
		Kingyo fish = Host.fish(scene).get(0);
		fish.moveTo(100, 200);
		enterPetalMode();
		Host.tap(activity, 200, 150);
		assertEquals(4, scene.getPetals().size());

		// Time advances in 200 ms steps for up to 20 s and stops as soon as one petal is gone; if
		// no fish eats, the loop ends after 100 steps and the count check fails.
		for (int t = 0; t < 20000 && scene.getPetals().size() == 4; t += 200) {
			Host.run(activity, 200);
		}

		assertEquals(3, scene.getPetals().size());
		assertTrue(Host.played(scene, R.raw.sound_eat));
	}

	private void enterPetalMode() {
		Host.tap(activity, 283, 459);
	}

	private boolean inPetalMode() throws Exception {
		// inPetalMode is true only while the mPetalMode component is a child of the scene.
		return scene.contains((Component) Host.get(scene, WaKingyoScene.class, "mPetalMode"));
	}
}
