/*
 * Abstract vertical FlipPanel whose image buttons are centred in 50-pixel items, with a fixed
 * preferred width of 70. Subclasses turn a button index into a Role for the given scene through
 * getOptionRole, which PondOptionPanelFrame calls.
 */
package com.drararo.wallpaper.pond.panel;

import android.graphics.Bitmap;

import com.drararo.wallpaper.Role;
import com.drararo.wallpaper.Scene;
import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.component.FlipPanel;
import com.drararo.wallpaper.component.ImageComponent;
import com.drararo.wallpaper.component.ListPanel;

public abstract class PondOptionPanel extends FlipPanel {
	
	public PondOptionPanel( SceneContext context, Bitmap... btns ) {
		super(context,ListPanel.VERTICAL,ImageComponent.TYPE_CENTER,btns);
		setItemSize(50);
		setPadding(10,0,10,0);
	}

	public abstract Role getOptionRole( Scene scene, int index ) ;
	
	@Override
	public int getPreferredWidth() {
		return 70 ;
	}
}
