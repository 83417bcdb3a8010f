package android.app.wallpaper;

/** Host fix: Robolectric's WallpaperManager shadow names this API 36 type, absent at SDK 35. */
public final class WallpaperDescription {}
