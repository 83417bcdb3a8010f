/*
 * Abstract horizontal FlipPanel whose image buttons fill 96-pixel items, with padding of 10 and 30
 * and a fixed preferred height of 204. Subclasses map a button index to a pond background bitmap
 * through getPondBG.
 */
package com.drararo.wallpaper.pond.panel;

import android.graphics.Bitmap;

import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.component.FlipPanel;
import com.drararo.wallpaper.component.ImageComponent;
import com.drararo.wallpaper.component.ListPanel;

public abstract class BGSwitchPanel extends FlipPanel {

	public BGSwitchPanel( SceneContext context, Bitmap... btns ) {
		super(context,ListPanel.HORIZONTAL,ImageComponent.TYPE_FILL,btns);
		setItemSize(96);
		setPadding(10,30,10,30);
	}
	
	@Override
	public int getPreferredHeight() {
		return 204;
	}
	
	abstract public Bitmap getPondBG( int index ) ;
}
