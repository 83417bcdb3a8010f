/*
 * Tests each entry of the setting panel and that the choices survive a restart. openSetting takes
 * an entry index: 0 is background, 1 colour, 2 number, 3 size, 4 volume and 6 info, as these tests
 * use them. Stun time is chosen through chooseStunTime. Each choice is checked on screen or on
 * scene objects, in static Const values, and through a WaKingyoStorage built on the same activity.
 * The last test sets every choice, finishes the activity, starts a new process and activity, and
 * expects the same results again.
 */
package com.drararo.wakingyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.drararo.wakingyo.role.Kingyo;
import com.drararo.wakingyo.role.Petal;
import com.drararo.wakingyo.scene.WaKingyoScene;
import com.drararo.wakingyo.util.Const;
import com.drararo.wakingyo.util.WaKingyoStorage;
import com.drararo.wallpaper.component.Component;
import com.drararo.wallpaper.util.ImageCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The setting panel's entries, and the settings kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The pixel expected at (1, 1) once background 4 is chosen; it is checked both right away and
	 * after the restart.
	 */
	private static final int BG4 = 0xff784628;

	private WaKingyoActivity activity;
	private WaKingyoScene scene;
	private WaKingyoStorage storage;

	@Before
	public void start() throws Exception {
		Host.newProcess();
		activity = Host.start(new Intent());
		scene = Host.scene();
		// This storage reads back what the setting panel wrote, so each test can check the stored
		// index or value next to the visible result.
		storage = new WaKingyoStorage(activity);
	}

	@Test
	public void backgroundChangesThePondAndThePetalsThatFollow() {
		Host.openSetting(activity, 0);
		// The tap lands at x = 14 + 29 * 4 = 130, and the checks below expect it to select
		// background index 4.
		Host.tap(activity, 14 + 29 * 4, 390);
		// One frame is run so the new background is drawn before its pixel is read.
		Host.run(activity, Host.FRAME);

		assertEquals(BG4, Host.window(activity).getPixel(1, 1));
		assertEquals(4, storage.getBackgroundIndex());

		// The pond button and then a middle tap drop petals; each must use one of the three petal
		// images that belong to background 4.
		Host.tap(activity, 283, 459);
		Host.tap(activity, 160, 240);
		List<Integer> set = Arrays.asList(R.raw.petal4_1, R.raw.petal4_2, R.raw.petal4_3);
		for (Petal petal : scene.getPetals()) {
			assertTrue(set.contains(ImageCache.getBitmapResId(petal.getImage())));
		}
	}

	@Test
	public void colourGroupRecoloursTheFish() {
		Host.openSetting(activity, 1);
		Host.tap(activity, 14 + 29 * 2, 390);

		assertEquals("kingyo_black_gold_128.png", ImageCache.getBitmapName(Host.fish(scene).get(0).getImage()));
		assertEquals(1, storage.getFishColor());
	}

	@Test
	public void numberShowsThatManyFish() {
		Host.openSetting(activity, 2);
		Host.tap(activity, 52 + 35 * 6, 390);

		assertEquals(4, Host.fish(scene).size());
		assertEquals(4, storage.getFishNum());
	}

	@Test
	public void sizeSliderResizesTheFish() {
		Host.openSetting(activity, 3);
		// A tap at x = 55 on the size slider must give 0.6 both in Const.FISH_SCALE and in
		// storage, with a tolerance of 0.01.
		Host.tap(activity, 55, 405);

		assertEquals(0.6f, Const.FISH_SCALE, 0.01f);
		assertEquals(0.6f, storage.getFishSize(), 0.01f);
	}

	@Test
	public void volumeSliderSetsTheMusicVolume() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		Host.openSetting(activity, 4);
		Host.tap(activity, 55 + 199, 405);

		// The expected volume uses integer division: for a stream maximum of 15, 15 * 199 / 200 =
		// 2985 / 200 = 14.
		assertEquals(max * 199 / 200, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void stunTimeHasSevenChoices() {
		// Choice i must set BEAT_DOWN_TIME to seconds[i] * 1000 ms and store index i; for example,
		// index 4 gives 30000 ms, which the restart test expects.
		int[] seconds = { 0, 5, 10, 20, 30, 45, 60 };
		for (int i = 0; i < seconds.length; i++) {
			Host.chooseStunTime(activity, i);
			assertEquals(seconds[i] * 1000L, Const.BEAT_DOWN_TIME);
			assertEquals(i, storage.getBeatDownIndex());
		}
	}

	@Test
	public void infoShowsTheVersion() {
		Host.openSetting(activity, 6);
		assertEquals("version:1.0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSecondPressClosesThePanelAndATouchOnThePondClosesThemAll() throws Exception {
		// These panels are private fields looked up by name, so renaming one fails only at run
		// time.
		Component settings = (Component) Host.get(scene, WaKingyoScene.class, "mSettingPanel");
		Component backgrounds = (Component) Host.get(scene, WaKingyoScene.class, "mBGPanel");
		Component colours = (Component) Host.get(scene, WaKingyoScene.class, "mColorPanel");
		Host.openSetting(activity, 0);
		assertTrue(scene.contains(backgrounds));

		// A second press on the open entry's button closes the background panel but leaves the
		// setting panel. Each press is followed by 300 ms of run time before containment is
		// checked.
		Host.tap(activity, 24, 455);
		Host.run(activity, 300);
		assertFalse(scene.contains(backgrounds));
		assertTrue(scene.contains(settings));

		Host.tap(activity, 24 + 45, 455);
		Host.run(activity, 300);
		assertTrue(scene.contains(colours));
		// A tap on the pond at (160, 100) closes both the colour panel and the setting panel.
		Host.tap(activity, 160, 100);
		Host.run(activity, 300);
		assertFalse(scene.contains(colours));
		assertFalse(scene.contains(settings));
	}

	@Test
	public void settingsComeBackAtTheNextStart() throws Exception {
		Host.openSetting(activity, 0);
		Host.tap(activity, 14 + 29 * 4, 390);
		Host.openSetting(activity, 1);
		Host.tap(activity, 14 + 29 * 2, 390);
		Host.openSetting(activity, 2);
		Host.tap(activity, 52 + 35 * 6, 390);
		Host.openSetting(activity, 3);
		Host.tap(activity, 55, 405);
		Host.chooseStunTime(activity, 4);
		// The activity and scene are replaced below, so every later check reads the newly started
		// ones.
		activity.finish();

		Host.newProcess();
		activity = Host.start(new Intent());
		scene = Host.scene();

		Host.run(activity, Host.FRAME);
		assertEquals(BG4, Host.window(activity).getPixel(1, 1));
		List<Kingyo> fish = Host.fish(scene);
		assertEquals(4, fish.size());
		assertEquals("kingyo_black_gold_128.png", ImageCache.getBitmapName(fish.get(0).getImage()));
		assertEquals(0.6f, Const.FISH_SCALE, 0.01f);
		// Stun choice 4 comes back as 30 s.
		assertEquals(30000L, Const.BEAT_DOWN_TIME);
	}
}
