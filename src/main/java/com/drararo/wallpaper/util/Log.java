/*
 * Debug logging wrapper that forwards to android.util.Log.d only when the constant D is true. It
 * uses the tag's string form, or "wallpaper" when the tag is null. With D false, as set here,
 * every call does nothing.
 */
package com.drararo.wallpaper.util;

public class Log {

	public static final boolean D = false ;
	
	public static final String TAG = "wallpaper" ;
	
	public static void debug( Object tag, Object msg ) {
		if ( D ) android.util.Log.d( tag != null ? tag.toString() : TAG , msg.toString() ) ;
	}
	
	public static void debug( String tag, Object msg ) {
		if ( D ) android.util.Log.d( tag != null ? tag : TAG , msg.toString() ) ;
	}
	
	public static void debug( Object msg ) {
		if ( D ) android.util.Log.d( TAG , msg.toString() ) ;
	}
}
