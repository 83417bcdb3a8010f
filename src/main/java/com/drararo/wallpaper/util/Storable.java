package com.drararo.wallpaper.util;

/**
 * An object that Storage can write as a string and build again from it.
 */
public interface Storable {

	/** Null when the object cannot be stored. */
	public String toStorage() ;

	public void initFromStorage( String in ) ;
}
