/*
 * Reads the default display's metrics once, at construction, and derives a zoom factor from screen
 * density. setZoomOption lets callers turn off scaling for high-density screens (ZOOM_H) or
 * low-density screens (ZOOM_L); both flags are on by default. The scaled width and height divide
 * the raw display size by that zoom.
 */
package com.drararo.wallpaper.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceDisplay {
	
	public static final int ZOOM_H = 0x01 ;
	public static final int ZOOM_L = 0x10 ;
	
	private Display display ;
	private DisplayMetrics metrics ;
	
	private int option ;
	
	public DeviceDisplay( Context ctx ) {
		WindowManager wmgr = (WindowManager)
			ctx.getSystemService(Context.WINDOW_SERVICE) ;
		display = wmgr.getDefaultDisplay() ;
        metrics = new DisplayMetrics () ;
        display.getMetrics(metrics);
        option = ZOOM_H | ZOOM_L ;
	}
	
	public void setZoomOption( int option ) {
		this.option = option ;
	}
	
	/**
	 * Density above 1 is used only if ZOOM_H is set, and density below 1 only if ZOOM_L is set;
	 * otherwise the zoom is 1. E.g. density 1.5 with option ZOOM_L alone yields 1.0, while the
	 * default option yields 1.5.
	 */
	public float getDisplayZoomByDefault() {
		float zoom = 1.0f ;
		if ( metrics.density > 1.0f ) {
			zoom = (option&ZOOM_H)==ZOOM_H ? metrics.density : 1.0f ;
		} else if ( metrics.density < 1.0f ) {
			zoom = (option&ZOOM_L)==ZOOM_L ? metrics.density : 1.0f ;
		} else {
			zoom = metrics.density ;
		}
		return zoom ;
	}
	
	public int getDisplayScaledWidthByDefault() {
		// E.g. a 480-pixel-wide display at zoom 1.5 gives 320; the int cast drops any fraction.
		return (int)(display.getWidth()/getDisplayZoomByDefault()) ;
	}
	
	public int getDisplayScaledHeightByDefault() {
		return (int)(display.getHeight()/getDisplayZoomByDefault()) ;
	}
}
