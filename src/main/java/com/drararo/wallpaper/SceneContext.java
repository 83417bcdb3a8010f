/*
 * Supplies the Android application context and a way to request a redraw.
 */
package com.drararo.wallpaper;

import android.content.Context;

public interface SceneContext {
	
	public Context getAppContext();
	
	public void invalidate();

}
