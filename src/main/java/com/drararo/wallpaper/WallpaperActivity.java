/*
 * Gives wallpaper activities an options menu with two entries. Help opens HelpActivity with a
 * slide-in animation, and "more wallpapers" fires a custom intent action.
 */
package com.drararo.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

public abstract class WallpaperActivity extends Activity{
	
	public static final int MENU_INTRODUCTION = 100;  
	public static final int MENU_MARKET = 101;
	
	@Override  
	public boolean onCreateOptionsMenu(Menu menu) {  
		menu.add(Menu.NONE, MENU_INTRODUCTION, 0, "帮助");  
		menu.add(Menu.NONE, MENU_MARKET, 0, "更多壁纸");
		return true;  
	}

	@Override  
	public boolean onOptionsItemSelected(MenuItem item) { 
		int itemId = item.getItemId();
		
		if(itemId == MENU_INTRODUCTION){
			startActivity(new Intent(this, HelpActivity.class));
			overridePendingTransition(R.anim.push_up_in, 0);
		}else if(itemId == MENU_MARKET){
			Intent intent = new Intent("drararo.intent.action.MARKET");  
			startActivity(intent);
		}
		
		// Returns true for every item, including ids it does not handle.
		return true;  
	}  
	
	public String getIntroduction(){
		return null;
	}

}
