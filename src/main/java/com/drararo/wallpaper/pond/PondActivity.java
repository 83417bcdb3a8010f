/*
 * Shows a subclass-supplied PondScene full screen in a SurfaceSceneView, with this activity as the
 * scene's context. Resume resets the scene timer, attaches the activity and starts the update loop
 * at the subclass's interval. Pause stops the loop, clears the panel and detaches the activity.
 * Window focus starts and stops background music. On destroy the scene is persisted, and a
 * five-second timer task is scheduled unless this package is the current live wallpaper. The next
 * onCreate cancels that timer through the shared static field.
 */
package com.drararo.wallpaper.pond;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.WallpaperActivity;
import com.drararo.wallpaper.util.Log;
import com.drararo.wallpaper.view.SurfaceSceneView;

import java.util.Timer;
import java.util.TimerTask;

public abstract class PondActivity extends WallpaperActivity implements SceneContext, PondService.ActivityResumeCallback {
	/**
	 * Static, so a timer scheduled by a destroyed instance can still be cancelled by a later
	 * instance.
	 */
	private static Timer processKillTimer;

	protected SurfaceSceneView pondView;
	
	protected PondScene scene;

	public static final String INTENT_HINT = "start_by_market";

	public PondActivity() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first, so a relaunch within five seconds of a destroy clears the pending task.
		cancelProcessKillTimer();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The scene must exist before the view, which is built from it, and before the attach,
		// resume and focus callbacks, which use it.
		scene = getPondScene();
		pondView = new SurfaceSceneView(this, scene);
		init();
	}
	
	public abstract PondScene getPondScene();

	public boolean isStartByMarket() {
		Intent intent = getIntent();
		return intent.getBooleanExtra(INTENT_HINT, false);
	}

	public void init() {
		setContentView(pondView);
	}

	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The window token is read here because a view has no token before it is attached to a
		// window.
		scene.viewToken = pondView.getRootView().getWindowToken();
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseForWallpaperService();
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeFromWallpaperService();
	}

	public static void cancelProcessKillTimer() {
		if (processKillTimer != null) {
			Log.debug("cancel process killing task !");
			processKillTimer.cancel();
			processKillTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any earlier timer before a new one may replace the field below, so the earlier
		// timer is not left running.
		cancelProcessKillTimer();
		
		scene.persistToStorage();
		
		if (!isCurrentLiveWallpaper()) {
			// Made only when a task is scheduled on it, so no idle timer thread is left behind.
			processKillTimer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Log.debug("kill " + getPackageName()
							+ " process from activity!");
				}
			};
			processKillTimer.schedule(task, 5000L);
		}
	}

	public boolean isCurrentLiveWallpaper() {
		WallpaperManager manager = WallpaperManager.getInstance(this);
		WallpaperInfo winfo = manager.getWallpaperInfo();
		// getWallpaperInfo returns null when a static wallpaper is set, so that case counts as not
		// current.
		if (winfo != null
				&& winfo.getPackageName().equals(getPackageName())) {
			return true;
		} else {
			return false;
		}
	}

	public void invalidate() {
		if(pondView != null){
			pondView.repaint();
		}
	}

	public Context getAppContext() {
		return this;
	}

	public void resumeFromWallpaperService() {
		scene.resetTimer(System.currentTimeMillis());
		scene.setSceneContext(this);
		scene.runningInLoop(getUpdateInterval());
	}
	
	public abstract int getUpdateInterval();

	public void pauseForWallpaperService() {
		scene.stop();
		scene.clearPanel();
		// Cleared after stopping, so the paused scene no longer has this activity as its context.
		scene.setSceneContext(null);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			scene.startBackgroundMusic();
		}else{
			scene.stopBackgoundMusic();
		}
	}

}
