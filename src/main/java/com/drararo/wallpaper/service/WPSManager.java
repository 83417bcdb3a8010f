/*
 * Sets the live wallpaper through a separate bound service. setLiveWallpaper stores the component,
 * then binds by intent action. onServiceConnected calls the remote IWPSService with the stored
 * component, shows a success or failure toast and unbinds. The component must be stored before the
 * connection arrives, because the callback reads the field.
 */
package com.drararo.wallpaper.service;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import com.drararo.wallpaper.util.Log;

public class WPSManager implements ServiceConnection {

	private Context ctx ;
	private WallpaperManager wmgr ;
	private ComponentName wallpaper ;
	private IBinder token ;
	
	public WPSManager( Context ctx ) {
		wmgr = WallpaperManager.getInstance(ctx);
		this.ctx = ctx ;
	}
	
	public void setLiveWallpaper( ComponentName component, IBinder token ) {
		wallpaper = component ;
		this.token = token ;
		// Binding is asynchronous; the remote call happens later in onServiceConnected, not here.
		ctx.bindService(
			new Intent("drararo.intent.action.WALLPAPER_SETTING"), this, Context.BIND_AUTO_CREATE) ;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		Log.debug(this,"wps service connected !!");
		IWPSService wps = IWPSService.Stub.asInterface(binder) ;
		try {
			wps.setLiveWallpaper(wallpaper) ;
			Toast.makeText(ctx, "壁纸设置成功 !", Toast.LENGTH_LONG).show();
		} catch ( Exception e ) {
			e.printStackTrace() ;
			Toast.makeText(ctx, "壁纸设置失败 !", Toast.LENGTH_LONG).show();
		}
		// Unbinding after the call, whether it worked or not, makes the connection one-shot.
		ctx.unbindService(this) ;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only logs; no state is reset.
		Log.debug(this,"wps service disconnected !!");
	}
}
