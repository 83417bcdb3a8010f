/*
 * Shows the process's one pond scene full screen, in a window with no title bar. onCreate takes
 * the scene from WakingyoService and puts it in a SurfaceSceneView. onResume and onPause call
 * resumeFromWallpaperService and pauseForWallpaperService, which the wallpaper engine also calls
 * when it takes the scene over and hands it back. Resuming makes this activity the scene's
 * context, starts the 40 ms loop and registers the accelerometer, whose readings go to the scene.
 * onDestroy writes the scene to storage.
 */
package com.drararo.wakingyo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.drararo.wakingyo.scene.WaKingyoScene;
import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.WallpaperActivity;
import com.drararo.wallpaper.pond.PondActivity;
import com.drararo.wallpaper.pond.PondService;
import com.drararo.wallpaper.view.SurfaceSceneView;

/**
 * The pond in a full screen activity, where every control of the scene can be used. It shares
 * the process's one scene with the wallpaper, as PondActivity does.
 */
public class WaKingyoActivity extends WallpaperActivity implements SceneContext,
		PondService.ActivityResumeCallback, SensorEventListener {

	/** Milliseconds between two frames of the scene loop. */
	public static final int UPDATE_INTERVAL = 40;

	/**
	 * Redrawn through invalidate whenever the scene asks for a frame.
	 */
	private SurfaceSceneView pondView;

	/**
	 * The same object the wallpaper engines draw, so any state it holds outlives this activity.
	 */
	private WaKingyoScene scene;

	private SensorManager sensorManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes before
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The first caller in the process builds the scene with itself as context; every later
		// call, from here or from an engine, gets that same object.
		scene = WakingyoService.getScene(this);
		pondView = new SurfaceSceneView(this, scene);
		setContentView(pondView);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	/**
	 * True only when the starting intent carries INTENT_HINT set to true; an intent without the
	 * extra gives false.
	 */
	public boolean isStartByMarket() {
		return getIntent().getBooleanExtra(PondActivity.INTENT_HINT, false);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The window token exists only once the window is attached, so it is handed to the scene
		// here rather than in onCreate.
		scene.viewToken = pondView.getRootView().getWindowToken();
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeFromWallpaperService();
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseForWallpaperService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		scene.persistToStorage();
	}

	public void resumeFromWallpaperService() {
		// Restarts the scene's timer at the current time before the loop runs again.
		scene.resetTimer(System.currentTimeMillis());
		// The engine pauses and later resumes this activity only if it finds it as the scene's
		// context when it becomes visible.
		scene.setSceneContext(this);
		scene.runningInLoop(UPDATE_INTERVAL);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void pauseForWallpaperService() {
		// The context is cleared last, so a hidden engine, which acts only when it is the context,
		// leaves the scene alone.
		sensorManager.unregisterListener(this);
		scene.stop();
		scene.setSceneContext(null);
	}

	public void invalidate() {
		// The scene asks for redraws while it is built, before the view exists.
		if (pondView != null) {
			pondView.repaint();
		}
	}

	public Context getAppContext() {
		// The activity is itself the Context the scene uses.
		return this;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The accelerometer's x, y and z readings, in m/s².
		scene.sensorChanged(event.values[0], event.values[1], event.values[2]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
