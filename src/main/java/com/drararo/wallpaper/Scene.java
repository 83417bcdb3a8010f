/*
 * A read-only view of a scene that roles use for context, light, bounds and sibling roles.
 */
package com.drararo.wallpaper;

import android.graphics.Rect;

import com.drararo.wallpaper.util.Vector;

import java.util.List;

public interface Scene {
	
	public SceneContext getContext();
	
	public Vector getLight();
	
	public Rect getBounds();
	
	public List<Role> getRoleList();

}
