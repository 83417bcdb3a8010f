package com.drararo.wakingyo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.SoundPool;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.drararo.market.WallpaperSettingService;
import com.drararo.wakingyo.role.Kingyo;
import com.drararo.wakingyo.scene.WaKingyoScene;
import com.drararo.wakingyo.util.Const;
import com.drararo.wallpaper.Role;
import com.drararo.wallpaper.util.SoundManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Android host's part under Robolectric, for the tests and the launcher: what the system does
 * to start this program, and a surface for the wallpaper to draw on.
 */
public final class Host {

	private Host() {
	}

	/** Runs the main looper for that long, and so the scene loop's frames. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static final String MARKET = "com.drararo.market";

	/** Milliseconds between two frames of the display. */
	static final int FRAME = 40;

	/**
	 * Lets the activity run for that long, drawing its window at each frame in which something
	 * asked for a redraw, as the display would; Robolectric draws no window itself.
	 */
	public static void run(Activity activity, long millis) {
		View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (long t = 0; t < millis; t += FRAME) {
			idle(FRAME);
			if (content.isDirty()) {
				window(activity);
			}
		}
	}

	/** What the activity's window shows now. */
	public static Bitmap window(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(frame));
		return frame;
	}

	/** A finger on the activity's screen: down, then up at the same point. */
	public static void tap(Activity activity, int x, int y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
	}

	public static void touch(Activity activity, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Opens entry 0 to 6 of the setting panel (background, colour, number, size, volume, stun
	 * time, info), opening the panel first; each slides in for 100 ms.
	 */
	static void openSetting(Activity activity, int entry) {
		tap(activity, 37, 459);
		run(activity, 300);
		tap(activity, 24 + 45 * entry, 455);
		run(activity, 300);
	}

	/** Chooses the stun time at index 0 to 6 (0, 5, 10, 20, 30, 45 or 60 s). */
	static void chooseStunTime(Activity activity, int index) {
		openSetting(activity, 5);
		tap(activity, 82 + 31 * index, 404);
		run(activity, 300);
	}

	/** Forgets what a process keeps, so that the next start is that of a new process. */
	static void newProcess() throws Exception {
		set(null, WakingyoService.class, "scene", null);
		Const.FISH_SCALE = 0.9f;
		Const.BEAT_DOWN_TIME = 10000;
		Const.GRAVITY_UP_ANGLE = 268;
		Const.GRAVITY_UP_SPEED = Const.SPEED_FAST;
	}

	/**
	 * Installs the market app: its package, and the stand-in of its wallpaper-setting service
	 * for the intent that WPSManager binds. The stand-in runs in this process, which is granted
	 * the system permission that the market app holds for setting a live wallpaper.
	 */
	public static void installMarket() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
		PackageInfo market = new PackageInfo();
		market.packageName = MARKET;
		shadowOf(app.getPackageManager()).installPackage(market);
		IBinder binder = Robolectric.setupService(WallpaperSettingService.class).onBind(null);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("drararo.intent.action.WALLPAPER_SETTING"),
				new ComponentName(MARKET, WallpaperSettingService.class.getName()), binder);
	}

	/** Starts the activity as the launcher does, with this intent's extras. */
	static WaKingyoActivity start(Intent intent) {
		return Robolectric.buildActivity(WaKingyoActivity.class, intent).setup().get();
	}

	/** The scene this process shares between the activity and the wallpaper. */
	static WaKingyoScene scene() throws Exception {
		return (WaKingyoScene) get(null, WakingyoService.class, "scene");
	}

	/** The fish that are shown, in the order they were made. */
	static List<Kingyo> fish(WaKingyoScene scene) {
		List<Kingyo> shown = new ArrayList<Kingyo>();
		for (Role role : scene.getRoleList()) {
			if (role instanceof Kingyo && ((Kingyo) role).isVisiable()) {
				shown.add(0, (Kingyo) role);
			}
		}
		return shown;
	}

	/** Whether the scene has played the sound of that raw resource. */
	static boolean played(WaKingyoScene scene, int rawId) throws Exception {
		Object sounds = get(scene, WaKingyoScene.class, "smgr");
		SoundPool pool = (SoundPool) get(sounds, SoundManager.class, "pool");
		return shadowOf(pool).wasResourcePlayed(rawId);
	}

	/** Attaches an engine of WakingyoService through its binder, as the system does. */
	static WakingyoService.WakingyoEngine attachEngine(boolean preview) throws Exception {
		return (WakingyoService.WakingyoEngine) attachEngine(WakingyoService.class, preview);
	}

	/** Attaches an engine of that wallpaper service through its binder, as the system does. */
	public static WallpaperService.Engine attachEngine(Class<? extends WallpaperService> type, boolean preview)
			throws Exception {
		WallpaperService service = Robolectric.setupService(type);
		IWallpaperService binder = IWallpaperService.Stub.asInterface(
				service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
		final IWallpaperEngine[] attached = new IWallpaperEngine[1];
		binder.attach(new IWallpaperConnection.Stub() {
			public void attachEngine(IWallpaperEngine engine, int displayId) {
				attached[0] = engine;
			}

			public void engineShown(IWallpaperEngine engine) {
			}

			public ParcelFileDescriptor setWallpaper(String name) {
				return null;
			}

			public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {
			}

			public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {
			}
		}, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview, 320, 480, new Rect(),
				Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
		idle(0);
		return (WallpaperService.Engine) get(attached[0], attached[0].getClass(), "mEngine");
	}

	/**
	 * Shows or hides the wallpaper, as the system does when the home screen comes and goes. The
	 * call is made directly: the engine's own path asks the display's state, which Robolectric
	 * does not report.
	 */
	public static void show(WallpaperService.Engine engine, boolean visible) {
		engine.onVisibilityChanged(visible);
		idle(0);
	}

	/** Gives the engine's holder a surface that draws into the returned bitmap. */
	static Bitmap giveSurface(WallpaperService.Engine engine) throws Exception {
		final Bitmap frame = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		set(engine, WallpaperService.Engine.class, "mDrawingAllowed", true);
		set(engine.getSurfaceHolder(), com.android.internal.view.BaseSurfaceHolder.class, "mSurface", new Surface() {
			@Override
			public Canvas lockCanvas(Rect dirty) {
				return new Canvas(frame);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
			}
		});
		return frame;
	}

	public static Object get(Object obj, Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(obj);
	}

	public static void set(Object obj, Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(obj, value);
	}
}
