package com.drararo.wallpaper.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named SharedPreferences. A Storable is kept as its class name and its own string, so that it
 * can be built again through a constructor.
 */
public class Storage {

	private static final char CLASS_END = ':' ;

	private SharedPreferences prefs ;

	public Storage( Context ctx, String name ) {
		prefs = ctx.getSharedPreferences( name, Context.MODE_PRIVATE ) ;
	}

	public void putInt( String key, int value ) {
		prefs.edit().putInt( key, value ).commit() ;
	}

	public int getInt( String key, int defValue ) {
		return prefs.getInt( key, defValue ) ;
	}

	public void putFloat( String key, float value ) {
		prefs.edit().putFloat( key, value ).commit() ;
	}

	public float getFloat( String key, float defValue ) {
		return prefs.getFloat( key, defValue ) ;
	}

	public void remove( String key ) {
		prefs.edit().remove( key ).commit() ;
	}

	/**
	 * Returns false, and stores nothing, when the object gives no string.
	 */
	public boolean persist( String key, Storable obj ) {
		String data = obj.toStorage() ;
		if ( data == null ) return false ;
		prefs.edit().putString( key, obj.getClass().getName() + CLASS_END + data ).commit() ;
		return true ;
	}

	/**
	 * Builds the stored class through its constructor taking paramType, then hands it the stored
	 * string. A missing key or a class that cannot be built throws.
	 */
	public Object getStorableInstance( String key, Class<?> paramType, Object param ) {
		String stored = prefs.getString( key, null ) ;
		if ( stored == null ) {
			throw new IllegalStateException( "nothing stored under " + key ) ;
		}
		int end = stored.indexOf( CLASS_END ) ;
		try {
			Storable obj = (Storable) Class.forName( stored.substring(0, end) )
				.getConstructor( paramType ).newInstance( param ) ;
			obj.initFromStorage( stored.substring(end + 1) ) ;
			return obj ;
		} catch ( ReflectiveOperationException e ) {
			throw new IllegalStateException( "cannot build " + key, e ) ;
		}
	}
}
