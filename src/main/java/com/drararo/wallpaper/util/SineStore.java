package com.drararo.wallpaper.util;

/**
 * Sine and cosine of whole degrees, read from a table built once.
 */
public class SineStore {

	private static final float[] SINES = new float[360] ;

	static {
		for ( int i = 0 ; i < SINES.length ; i ++ ) {
			SINES[i] = (float) Math.sin( Math.toRadians(i) ) ;
		}
	}

	/**
	 * Any whole number of degrees, negative ones too: -90 reads as 270.
	 */
	public static float sin( int degrees ) {
		return SINES[ ((degrees % 360) + 360) % 360 ] ;
	}

	public static float cos( int degrees ) {
		return sin( degrees + 90 ) ;
	}
}
