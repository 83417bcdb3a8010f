package com.drararo.wallpaper.service;

import android.content.ComponentName;

/** The wallpaper-setting service of another app, reached through WPSManager. */
interface IWPSService {
	void setLiveWallpaper(in ComponentName component);
}
