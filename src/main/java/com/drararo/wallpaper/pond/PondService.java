/*
 * Live wallpaper service that drives a PondScene from getPondScene() and moves the scene's context
 * between the app's activity and its engines. When an engine becomes visible it takes the scene's
 * context; when a non-preview engine that owns the scene is hidden, the scene stops and any paused
 * activity resumes. Engines forward touches, remapping coordinates in landscape, and draw by
 * locking their surface and calling invalidate(Canvas), which rotates the canvas in landscape. On
 * destroy the service saves roles and kills the process if no activity is active.
 */
package com.drararo.wallpaper.pond;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.util.Log;

public abstract class PondService  extends WallpaperService {
	
	/**
	 * Implemented by the activity side; paused when a wallpaper engine takes the scene and resumed
	 * when the engine gives it back.
	 */
	public interface ActivityResumeCallback
	{
		void pauseForWallpaperService();
		void resumeFromWallpaperService();
	}
	
	public class PondEngine extends Engine implements SceneContext
	{
		public PondEngine()
		{
			super();
		}

		public void onCreate(SurfaceHolder holder)
		{
			super.onCreate(holder);

			// Replaces the service's scene with a new getPondScene() result sized to its preferred
			// size.
			scene = getPondScene();
			scene.setBounds(0, 0, scene.getPreferredWidth(), scene.getPreferredHeight());
			setTouchEventsEnabled(true);
		}
	
		@Override
		public void onVisibilityChanged(boolean visible)
		{
			super.onVisibilityChanged(visible);
			
			Log.debug("service visible: " + visible);
			
			// Becoming visible takes the scene's context, first pausing the activity if the
			// context is one. Hiding gives the context back only for a non-preview engine that
			// currently owns it, because the next engine will take it when a preview is applied.
			SceneContext ctx = scene.getContext();
			if (visible)
			{
				//change the context
				if (ctx instanceof ActivityResumeCallback)
				{
					//pause activity
					mActivityCallback = (ActivityResumeCallback)ctx;
					mActivityCallback.pauseForWallpaperService();
				}

				scene.setSceneContext(this);
				scene.runningInLoop(getUpdateInterval());
			}else{
				if (ctx == this && !isPreview())//context will be set to next service when preview change to use!
				{
					scene.stop();		
					
					//resume activity
					if (mActivityCallback != null)
					{
						mActivityCallback.resumeFromWallpaperService();
						mActivityCallback = null;
					}
				}
			}			
		}
		
		@Override
		public void onTouchEvent(MotionEvent event)
		{
			super.onTouchEvent(event);
			
			// In landscape, touches are transformed through the matrix and shifted by displayWidth
			// before reaching the scene; in portrait the raw coordinates pass through.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Matrix matrix = new Matrix();
				matrix.setTranslate(0, displayWidth);
				matrix.setRotate(90);

				float[] pts = { event.getX(), event.getY() };
				matrix.mapPoints(pts);

				scene.dispatchTouchEvent(event.getAction(), displayWidth + (int) pts[0], (int) pts[1]);
			}else{
				scene.dispatchTouchEvent(event.getAction(), (int)event.getX(), (int)event.getY());
			}			
		}

		/**
		 * Draws only when the surface supplies a canvas; a null canvas skips the frame.
		 */
		public void invalidate()
        {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                PondService.this.invalidate(canvas);
                holder.unlockCanvasAndPost(canvas);
            }
        }
		
		@Override
		public Context getAppContext()
		{
			return PondService.this;
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
		{
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			onPixelOffset(xPixelOffset, yPixelOffset);			
		}
	}
	
	/**
	 * Points to the most recently created service.
	 */
	public static PondService instance;
	
	/**
	 * For activity binding
	 */
	private ActivityResumeCallback mActivityCallback;

	protected PondScene scene;

	/** handle orientation **/
	private boolean changed = false;
	/**
	 * changed becomes true if landscape is seen at creation or on any configuration change, and
	 * invalidate rotates only when it is set and the orientation is landscape.
	 */
	private int orientation;
	/**
	 * Width of the portrait view in pixels, 320 until onCreate reads the display; in landscape it
	 * is read from the display height.
	 */
	private int displayWidth = 320;

	@Override
	public void onCreate() {
		super.onCreate();

		PondActivity.cancelProcessKillTimer();
		
		scene = getPondScene();

		instance = this;

		// initialize display instance !
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		orientation = this.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			displayWidth = display.getHeight();
			changed = true;
		} else {
			displayWidth = display.getWidth();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Saves the roles before the process may be killed below.
		scene.persistToStorage();

		if (!isActivityActive()) {// if activity is not active, kill the process
			Log.debug(this, "kill " + getPackageName() + " process from service !");
			android.os.Process.killProcess(android.os.Process.myPid()); // kill process when out !
		}

	}
	
	/**
     * Handle config changes!
     */	
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		orientation = newConfig.orientation;
		changed = true;
	}
	
	/**
	 * True while the scene's context is an activity, or while an activity paused by an engine is
	 * still waiting to resume.
	 */
	public boolean isActivityActive()
	{
		return scene.getContext() instanceof Activity || mActivityCallback != null;
	}
	
	/*
	 * Handle WallpaperService
	 */
	@Override
	public Engine onCreateEngine()
	{
		return new PondEngine();
	}
	
	public void invalidate(Canvas canvas)
	{
		// Saving and restoring around the rotation keeps the transform from affecting later
		// drawing on this canvas.
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
				
		if (changed && orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			canvas.translate(0, displayWidth);
			canvas.rotate(-90f);
		}
		
		scene.draw(canvas);
		
		canvas.restore();
	}
	
	public abstract PondScene getPondScene();

	public abstract int getUpdateInterval();
	
	public void onPixelOffset(int xPixelOffset, int yPixelOffset) {}
}
