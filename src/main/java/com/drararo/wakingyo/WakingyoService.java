package com.drararo.wakingyo;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.drararo.wakingyo.scene.WaKingyoScene;
import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.pond.PondService;
import com.drararo.wallpaper.util.ImageCache;

/**
 * The live wallpaper. Its engines show the process's one scene, which the activity uses too: an
 * engine that becomes visible takes the scene over, pausing the activity that had it, and gives it
 * back when hidden, as PondService does.
 */
public class WakingyoService extends WallpaperService {

	private static WaKingyoScene scene;

	/**
	 * The scene of this process, built by the first caller.
	 */
	static WaKingyoScene getScene(SceneContext ctx) {
		if (scene == null) {
			ImageCache.init(ctx.getAppContext().getApplicationContext());
			scene = new WaKingyoScene(ctx);
		}
		return scene;
	}

	@Override
	public Engine onCreateEngine() {
		return new WakingyoEngine();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (scene != null) {
			scene.persistToStorage();
		}
	}

	public class WakingyoEngine extends Engine implements SceneContext, SensorEventListener {

		private PondService.ActivityResumeCallback activity;

		private SensorManager sensorManager;

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			getScene(this).setBounds(0, 0, scene.getPreferredWidth(), scene.getPreferredHeight());
			setTouchEventsEnabled(true);
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			SceneContext ctx = scene.getContext();
			if (visible) {
				if (ctx instanceof PondService.ActivityResumeCallback) {
					activity = (PondService.ActivityResumeCallback) ctx;
					activity.pauseForWallpaperService();
				}
				scene.setSceneContext(this);
				scene.runningInLoop(WaKingyoActivity.UPDATE_INTERVAL);
				sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_GAME);
			} else if (ctx == this) {
				sensorManager.unregisterListener(this);
				scene.stop();
				if (activity != null) {
					activity.resumeFromWallpaperService();
					activity = null;
				}
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			scene.dispatchTouchEvent(event.getAction(), (int) event.getX(), (int) event.getY());
		}

		/**
		 * Draws the scene on the wallpaper's surface; a frame is skipped while there is none.
		 */
		public void invalidate() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				scene.draw(canvas);
				holder.unlockCanvasAndPost(canvas);
			}
		}

		public Context getAppContext() {
			return WakingyoService.this;
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			scene.sensorChanged(event.values[0], event.values[1], event.values[2]);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}
}
