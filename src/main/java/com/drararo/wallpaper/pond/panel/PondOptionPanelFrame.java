/*
 * Wraps a PondOptionPanel in a Panel that reports 20 more preferred width than the wrapped panel
 * and sets padding of 20 on one side. Height, list access, role lookup and the selected and
 * dragged listeners are passed straight through to the wrapped panel. The content is resized to
 * the frame's full bounds whenever those bounds change.
 */
package com.drararo.wallpaper.pond.panel;

import com.drararo.wallpaper.Role;
import com.drararo.wallpaper.Scene;
import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.component.Component;
import com.drararo.wallpaper.component.ListPanel;
import com.drararo.wallpaper.component.Panel;

public class PondOptionPanelFrame extends Panel {

	private PondOptionPanel content ;
	
	public PondOptionPanelFrame( SceneContext context, PondOptionPanel panel ) {
		super(context);
		content = panel ;
		addComponent(content);
		setPadding(0,0,20,0);
	}

	@Override
	public void onBoundsChanged(int w, int h) {
		// Content spans the whole frame from 0,0, so its own size follows each bounds change of
		// the frame.
		content.setBounds(0,0,w,h);
	}
	
	@Override
	public int getPreferredWidth() {
		return content.getPreferredWidth() + 20 ;
	}
	
	@Override
	public int getPreferredHeight() {
		return content.getPreferredHeight() ;
	}
	
	/**
	 * Reports every touch as handled without acting on it, including touches on the 20-pixel
	 * margin.
	 */
	@Override
	public boolean onTouchEvent(int action, int px, int py) {
		return true ;
	}
	
	public Component getListPanel() {
		return content.getListPanel() ;
	}
	
	public Role getOptionRole( Scene scene, int index ) {
		return content.getOptionRole( scene, index ) ;
	}
	
	public void setOnItemSelectedListener( ListPanel.OnItemSelectedListener listener ) {
		content.setOnItemSelectedListener(listener);
	}

	public void setOnItemDraggedListener( ListPanel.OnItemDraggedListener listener ) {
		content.setOnItemDraggedListener( listener ) ;
	}
}
