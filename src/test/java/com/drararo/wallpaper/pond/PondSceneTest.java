/*
 * Uses the pond base through a small subclass. Pond supplies two backgrounds and two draggable
 * petal roles, and PondTestActivity and PondTestService build it with a 40 ms update interval.
 * install binds the payment status action to PaymentService, which answers unpaid, or to
 * PaidPaymentService, which answers paid. Before each test the PaymentModule instance field is
 * cleared so the module binds again. The tests cover paid choices applying and surviving a
 * restart, unpaid choices starting billing instead, delete mode, a role count with no roles
 * stored, and the apply, home and act buttons.
 */
package com.drararo.wallpaper.pond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.drararo.payment.PaymentService;
import com.drararo.wakingyo.Host;
import com.drararo.wallpaper.R;
import com.drararo.wallpaper.Role;
import com.drararo.wallpaper.Scene;
import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.StorableRole;
import com.drararo.wallpaper.payment.PaymentModule;
import com.drararo.wallpaper.pond.panel.BGSwitchPanel;
import com.drararo.wallpaper.pond.panel.PondOptionPanel;
import com.drararo.wallpaper.util.ImageCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The pond base as a caller uses it: a small pond of its own, with two backgrounds to switch and
 * two petals to drag in, shown in its own PondActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PondSceneTest {

	/**
	 * Index i of BACKGROUNDS is drawn with colour BGi, which the tests read at (300, 100).
	 */
	private static final int[] BACKGROUNDS = { R.raw.bg0, R.raw.bg1 };
	private static final int BG0 = 0xff1e5a8c, BG1 = 0xff146e5a;

	public static class Pond extends PondScene {
		public Pond(SceneContext ctx) {
			super(ctx);
		}

		public BGSwitchPanel getBGSwitchPanel() {
			// The panel is built with two thumbnails, and getPondBG turns a chosen index into the
			// full background image.
			return new BGSwitchPanel(mCtx, image(R.raw.setting_bg_0), image(R.raw.setting_bg_1)) {
				public Bitmap getPondBG(int index) {
					return image(BACKGROUNDS[index]);
				}
			};
		}

		public PondOptionPanel getPondOptionPanel() {
			// Item 0 becomes a petal1_1 role and any other index a petal2 role. Both are
			// StorableRole, which the restart test checks by resource id.
			return new PondOptionPanel(mCtx, image(R.raw.petal1_1), image(R.raw.petal2)) {
				public Role getOptionRole(Scene scene, int index) {
					return new StorableRole(scene, image(index == 0 ? R.raw.petal1_1 : R.raw.petal2));
				}
			};
		}

		public ComponentName getLiveWallpaperComponent() {
			return new ComponentName("com.drararo.wakingyo", "com.drararo.wakingyo.WakingyoService");
		}

		public Class<?> getActivityClass() {
			return PondTestActivity.class;
		}

		public Bitmap getBackgroundByStorageIndex(int index) {
			// Any negative stored index, such as -1, falls back to background 0.
			return image(BACKGROUNDS[Math.max(index, 0)]);
		}
	}

	public static class PondTestActivity extends PondActivity {
		public PondScene getPondScene() {
			// ImageCache is initialised before the Pond exists, so any image() call the Pond makes
			// finds the cache ready.
			ImageCache.init(this);
			return new Pond(this);
		}

		public int getUpdateInterval() {
			return 40;
		}
	}

	public static class PondTestService extends PondService {
		public PondScene getPondScene() {
			// The scene is built on the first call only and returned on every later one.
			if (scene == null) {
				ImageCache.init(this);
				scene = new Pond(new SceneContext() {
					public Context getAppContext() {
						return PondTestService.this;
					}

					public void invalidate() {
					}
				});
			}
			return scene;
		}

		public int getUpdateInterval() {
			return 40;
		}
	}

	/** Test code alone may make the payment stand-in answer paid. */
	public static class PaidPaymentService extends PaymentService {
		@Override
		protected boolean isPaid(int projectId) {
			// Returning true makes every project count as paid, both for the status binding and
			// for billing requests.
			return true;
		}
	}

	@Before
	public void newProcess() throws Exception {
		// The static instance field is set to null by name, so each test's install decides which
		// binding the module gets.
		Host.set(null, PaymentModule.class, "instance", null);
	}

	@Test
	public void paidBackgroundAndDraggedRoleApplyAndComeBackAtTheNextStart() {
		install(PaidPaymentService.class);
		ActivityController<PondTestActivity> first = start();
		PondTestActivity activity = first.get();

		dragFirstPetalTo(activity, 200, 150);
		assertEquals(1, activity.scene.roleSize());
		float x = activity.scene.getRole(0).getX(), y = activity.scene.getRole(0).getY();
		// The dragged role must sit at the drop point within 1 px.
		assertEquals(200, x, 1);
		assertEquals(150, y, 1);
		// These two taps must end with background 1 drawn, as the pixel check expects.
		tap(activity, 160, 454);
		tap(activity, 194, 378);
		Host.run(activity, 40);
		assertEquals(BG1, Host.window(activity).getPixel(300, 100));

		// The first activity is run to destroy before the second is started, and the new one must
		// show background 1 and the same role at the same place with the petal1_1 image.
		first.pause().stop().destroy();
		PondTestActivity next = start().get();
		Host.run(next, 40);
		assertEquals(BG1, Host.window(next).getPixel(300, 100));
		assertEquals(1, next.scene.roleSize());
		Role role = next.scene.getRole(0);
		assertEquals(x, role.getX(), 1);
		assertEquals(y, role.getY(), 1);
		assertEquals(R.raw.petal1_1, ImageCache.getBitmapResId(role.getImage()));
	}

	@Test
	public void unpaidSelectionsDoNotApplyAndStartBilling() {
		install(PaymentService.class);
		PondTestActivity activity = start().get();

		dragFirstPetalTo(activity, 200, 150);
		tap(activity, 160, 454);
		tap(activity, 194, 378);
		Host.run(activity, 40);

		assertEquals(0, activity.scene.roleSize());
		assertEquals(BG0, Host.window(activity).getPixel(300, 100));
		boolean billing = false;
		// Every started service intent is drained until none is left, and billing becomes true if
		// any of them carries BILLING_ACTION.
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			billing |= PaymentModule.BILLING_ACTION.equals(started.getAction());
		}
		assertTrue(billing);
	}

	@Test
	public void deleteModeRemovesTheTouchedRoleAndEnds() {
		install(PaidPaymentService.class);
		PondTestActivity activity = start().get();
		dragFirstPetalTo(activity, 200, 150);
		dragFirstPetalTo(activity, 200, 300);

		// The role at index 1 is tapped in delete mode. Afterwards one role remains, the tapped
		// one is gone, and the delete button's state is off again.
		Role first = activity.scene.getRole(1);

		tap(activity, 278, 454);
		assertTrue(activity.scene.mBtnDel.getState());
		tap(activity, (int) first.getX(), (int) first.getY());

		assertEquals(1, activity.scene.roleSize());
		assertTrue(!activity.scene.contains(first));
		assertTrue(!activity.scene.mBtnDel.getState());
	}

	@Test
	public void aStoreThatCannotBeReadStartsThePondWithoutRoles() {
		install(PaymentService.class);
		PondStorage storage = new PondStorage(RuntimeEnvironment.getApplication());
		// An empty store gives a null role list. Setting ROLE_COUNT to 1 then claims one role with
		// no role data behind it, and the activity must still start with no roles.
		assertEquals(null, storage.getRoleList(null));
		storage.putInt(PondStorage.ROLE_COUNT, 1);

		PondTestActivity activity = start().get();

		assertEquals(0, activity.scene.roleSize());
	}

	@Test
	public void applyHomeAndActButtons() throws Exception {
		install(PaymentService.class);
		Host.installMarket();
		PondTestActivity activity = start().get();

		// The tap at (278, 26) must make this pond the current live wallpaper; the tap at (42, 26)
		// must start the market action.
		tap(activity, 278, 26);
		assertTrue(activity.isCurrentLiveWallpaper());
		tap(activity, 42, 26);
		assertEquals("drararo.intent.action.MARKET", nextStarted().getAction());

		// The act button of the PondTestService engine, at (283, 46), must start the class
		// returned by getActivityClass.
		WallpaperService.Engine engine = Host.attachEngine(PondTestService.class, false);
		Host.show(engine, true);
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 283, 46, 0));
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 283, 46, 0));
		assertEquals(PondTestActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Drags the first item of the option panel, which the activity opens, into the pond. */
	private static void dragFirstPetalTo(PondTestActivity activity, int x, int y) {
		// The panel is opened only when it is not already in the scene, so a second drag uses the
		// panel that is already open.
		if (!activity.scene.contains(activity.scene.mOptionPanel)) {
			activity.scene.showOptionPanel();
		}
		// The drag starts on the first panel item and makes a short move before jumping to the
		// target.
		Host.touch(activity, MotionEvent.ACTION_DOWN, 35, 151);
		Host.touch(activity, MotionEvent.ACTION_MOVE, 60, 151);
		Host.touch(activity, MotionEvent.ACTION_MOVE, x, y);
		Host.touch(activity, MotionEvent.ACTION_UP, x, y);
	}

	private static void tap(PondTestActivity activity, int x, int y) {
		Host.tap(activity, x, y);
		// Posted work is run after each tap so that the checks see its effects.
		Host.idle(0);
	}

	private static ActivityController<PondTestActivity> start() {
		// setup runs the activity through create, start and resume, and idle then runs work posted
		// during start-up.
		ActivityController<PondTestActivity> controller = Robolectric.buildActivity(PondTestActivity.class).setup();
		Host.idle(0);
		return controller;
	}

	/** Installs the payment stand-in for the status binding. */
	private static void install(Class<? extends PaymentService> service) {
		Application app = RuntimeEnvironment.getApplication();
		// The service's onBind result is registered as the binder that a bindService call for
		// STATUS_ACTION receives, under a component in the payment package.
		IBinder binder = Robolectric.setupService(service).onBind(null);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(PaymentModule.STATUS_ACTION),
				new ComponentName("com.drararo.payment", service.getName()), binder);
	}

	private static Bitmap image(int id) {
		// Images are loaded by resource id, which ImageCache.getBitmapResId later maps back for
		// the restart check.
		return ImageCache.getEncryptBitmap(id);
	}
}
