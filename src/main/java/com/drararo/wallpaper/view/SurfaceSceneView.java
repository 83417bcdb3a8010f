package com.drararo.wallpaper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.drararo.wallpaper.AbstractScene;

/**
 * Shows a scene in an activity: each repaint() draws the scene again, and every touch goes to the
 * scene. The scene is laid out at its preferred size, as the wallpaper engine lays it out.
 */
public class SurfaceSceneView extends View {

	private AbstractScene scene ;

	public SurfaceSceneView( Context ctx, AbstractScene scene ) {
		super( ctx ) ;
		this.scene = scene ;
		scene.setBounds( 0, 0, scene.getPreferredWidth(), scene.getPreferredHeight() ) ;
	}

	public void repaint() {
		postInvalidate() ;
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		scene.draw( canvas ) ;
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		scene.dispatchTouchEvent( event.getAction(), (int) event.getX(), (int) event.getY() ) ;
		return true ;
	}
}
