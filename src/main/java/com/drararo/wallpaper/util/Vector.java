package com.drararo.wallpaper.util;

/**
 * Three-dimensional vector, used for the scene's light direction.
 */
public class Vector {

	public float x ;
	public float y ;
	public float z ;

	public Vector( float x, float y, float z ) {
		this.x = x ;
		this.y = y ;
		this.z = z ;
	}

	/**
	 * Returns a new vector; this one is left as it is.
	 */
	public Vector scale( float ratio ) {
		return new Vector( x * ratio, y * ratio, z * ratio ) ;
	}
}
