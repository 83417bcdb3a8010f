package com.drararo.market;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.drararo.wallpaper.service.IWPSService;

/**
 * Stand-in for the wallpaper-setting service of the market app (package com.drararo.market), which
 * this program reaches through WPSManager with the action drararo.intent.action.WALLPAPER_SETTING.
 * It really sets the component it is given as the live wallpaper, through WallpaperManager, as that
 * app does with its system rights.
 */
public class WallpaperSettingService extends Service {

	private final IWPSService.Stub binder = new IWPSService.Stub() {
		@Override
		public void setLiveWallpaper(ComponentName component) {
			if (!WallpaperManager.getInstance(WallpaperSettingService.this).setWallpaperComponent(component)) {
				throw new IllegalStateException("the live wallpaper was not set: " + component);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
