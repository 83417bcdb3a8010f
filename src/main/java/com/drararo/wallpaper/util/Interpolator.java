/*
 * Plays back a fixed sequence of floats, one per next call. After the last value next returns 0
 * until reset, and LinearPath reads 0 as the end of the sequence.
 */
package com.drararo.wallpaper.util;

public class Interpolator {

	private float[] values ;
	private int cursor ;
	
	protected Interpolator() {}
	
	public Interpolator( float... values ) {
		this.values = values ;
	}
	
	/**
	 * Builds the ramp init, init+step, and so on, with a length of init/step rounded away from
	 * zero and made positive. E.g. init -1 and step 0.3 give -3.33, floored to -4, so the length
	 * is 4 and the values are -1, -0.7, -0.4, -0.1.
	 */
	public Interpolator( float init, float step ) {
		float tmpVar = init / step ;
		int length = (int) Math.abs(
			(tmpVar < 0) ? Math.floor(tmpVar) : Math.ceil(tmpVar));
		values = new float[length];
		for ( int i = 0 ; i < values.length ; i ++ ) {
			values[i] = i * step + init ;
		}
	}
	
	public float next() {
		return cursor < values.length ? values[cursor++] : 0.0f ;
	}
	
	public void reset() {
		cursor = 0 ;
	}
}
