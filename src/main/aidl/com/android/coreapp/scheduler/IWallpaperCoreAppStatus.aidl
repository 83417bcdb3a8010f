package com.android.coreapp.scheduler;

/** Payment status of a wallpaper, asked by PaymentConnection. */
interface IWallpaperCoreAppStatus {
	boolean status(int type, int projectId);
}
