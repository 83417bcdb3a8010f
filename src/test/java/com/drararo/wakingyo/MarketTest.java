/*
 * Robolectric tests of the buttons and the menu item that reach the market app, and of applying
 * this live wallpaper through it. Each test starts from a new process state. Most install the
 * market app through Host, start the activity or attach and show a wallpaper engine, and tap where
 * a button lies. They then check the started intent, whether the activity is finishing, the
 * current wallpaper or the last toast.
 */
package com.drararo.wakingyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.drararo.wakingyo.scene.WaKingyoScene;
import com.drararo.wallpaper.WallpaperActivity;
import com.drararo.wallpaper.component.Component;
import com.drararo.wallpaper.pond.PondActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The buttons that reach the market app, and applying this wallpaper through it. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

	/**
	 * The action every market button and the menu item is expected to send.
	 */
	private static final String MARKET_ACTION = "drararo.intent.action.MARKET";

	@Before
	public void newProcess() throws Exception {
		// Clears the static scene, so that each test builds it with the activity or engine it
		// starts.
		Host.newProcess();
	}

	@Test
	public void applySetsThisLiveWallpaperThroughTheMarket() throws Exception {
		// The market app has to be installed before the scene is built for the apply button to be
		// visible.
		Host.installMarket();
		WaKingyoActivity activity = Host.start(new Intent());
		assertTrue(button("mApplyBtn").isVisible());

		Host.tap(activity, 283, 21);
		// Runs the work the tap posted, so that the binding to the setting service and its reply
		// complete before the checks.
		Host.idle(0);

		WallpaperInfo info = WallpaperManager.getInstance(activity).getWallpaperInfo();
		assertEquals("com.drararo.wakingyo", info.getPackageName());
		assertEquals(WakingyoService.class.getName(), info.getServiceName());
		// The toast the scene shows once the wallpaper has been set.
		assertEquals("壁纸设置成功 !", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutTheMarketApplyAndHomeStayHidden() throws Exception {
		WaKingyoActivity activity = Host.start(new Intent());
		// A tap on the water and one frame pass, and still neither button appears.
		Host.tap(activity, 160, 240);
		Host.run(activity, Host.FRAME);

		assertFalse(button("mApplyBtn").isVisible());
		assertFalse(button("mHomeBtn").isVisible());
	}

	@Test
	public void homeSendsTheMarketAction() throws Exception {
		Host.installMarket();
		WaKingyoActivity activity = Host.start(new Intent());
		assertTrue(button("mHomeBtn").isVisible());

		Host.tap(activity, 37, 21);

		assertEquals(MARKET_ACTION, nextStarted().getAction());
		// An activity started without INTENT_HINT stays open after sending the action.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void homeFinishesTheActivityThatTheMarketStarted() {
		Host.installMarket();
		// With INTENT_HINT true, isStartByMarket is true, and home finishes the activity.
		WaKingyoActivity activity = Host.start(new Intent().putExtra(PondActivity.INTENT_HINT, true));

		Host.tap(activity, 37, 21);

		assertTrue(activity.isFinishing());
	}

	@Test
	public void wallpaperHomeSendsTheMarketAction() throws Exception {
		Host.installMarket();
		WakingyoService.WakingyoEngine engine = Host.attachEngine(false);
		Host.show(engine, true);
		assertTrue(button("mHomeBtn2").isVisible());

		long now = SystemClock.uptimeMillis();
		// On the wallpaper, the home button lies at y 36, below where the activity's button sits.
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 37, 36, 0));
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 37, 36, 0));

		Intent started = nextStarted();
		assertEquals(MARKET_ACTION, started.getAction());
		// An activity started from a non-activity context, such as a wallpaper service, needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void menuMoreWallpapersSendsTheMarketAction() {
		WaKingyoActivity activity = Host.start(new Intent());

		// The menu item sends the action even with no market app installed.
		shadowOf(activity).clickMenuItem(WallpaperActivity.MENU_MARKET);

		assertEquals(MARKET_ACTION, nextStarted().getAction());
	}

	private static Component button(String name) throws Exception {
		// Reads the scene's private button field of that name.
		return (Component) Host.get(Host.scene(), WaKingyoScene.class, name);
	}

	private static Intent nextStarted() {
		// Takes the next recorded started intent off the shadow's queue.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
