/*
 * Moves a point along a straight line from an origin in a direction given in degrees. reset
 * rotates the unit vector (1,0) by that angle to get factorX and factorY. Each next call advances
 * the distance travelled by step times a scale and returns the new point. An optional Interpolator
 * supplies the scale for as long as it yields nonzero values; after that the scale is 1.
 */
package com.drararo.wallpaper.util;

import android.graphics.Matrix;

/**
 * 线性移动路径，
 * 提供沿线性轨迹移动时的x，y归位坐标和增量（根据当前路径方向）
 * 
 * */
public class LinearPath {
	
	private Interpolator interpolator ;
	private Matrix matrix ;
	
	private float originX, originY ;
	private float step, current ;
	private float factorX, factorY ;
	
	public LinearPath( float originX, float originY, int direction ) {
		this(originX, originY, direction, 3.0f) ;
	}
	
	public LinearPath( float originX, float originY, int direction, float step ) {
		matrix = new Matrix() ;
		this.step = step ;
		reset(originX, originY, direction) ;
	}
	
	/**
	 * E.g. origin (10,20), direction 90 and step 3 give factors of about (0,1), so without an
	 * interpolator successive calls return about (10,23), then (10,26). Each call returns a new
	 * array.
	 */
	public float[] next() {
		current += (step * getScale()) ;
		float[] pts = new float[2] ;
		pts[0] = (originX + current*factorX);
		pts[1] = (originY + current*factorY);
		return pts ;
	}
	
	/**
	 * Gives the point at the current distance plus the offset, without advancing; a negative
	 * offset gives a position behind.
	 */
	public float[] getCoordinates(float offset) {
		float[] pts = new float[2] ;
		float tmpCurrent = current + offset ;
		pts[0] = (originX + tmpCurrent*factorX);
		pts[1] = (originY + tmpCurrent*factorY);
		return pts ;
	}
	
	/**
	 * Consumes one interpolator value per call. The first 0 is taken as the end and drops the
	 * interpolator for good, so a sequence holding a 0 partway stops there.
	 */
	public float getScale() {
		if ( interpolator != null ) {
			float i = interpolator.next() ;
			if ( i != 0 ) return i ;
			else interpolator = null ;
		}
		return 1.0f ;
	}
	
	public void setInterpolator( Interpolator in ) {
		interpolator=in;
	}
	
	/**
	 * Restarts the distance at 0; the interpolator and its position are kept.
	 */
	public void reset( float originX, float originY, int direction ) {
		matrix.reset() ;
		matrix.postRotate(direction) ;
		current = 0 ;
		
		float[] pt = new float[]{1,0} ;
		matrix.mapPoints(pt) ;
		factorX = pt[0] ;
		factorY = pt[1] ;
		
		this.originX = originX ;
		this.originY = originY ;
	}
}
