/*
 * Tracks one pointer gesture through three points: begin sets the start, latest and mark points to
 * the touch-down position, moveTo updates the latest point, and mark moves the mark to the latest
 * point. Offsets are measured from the last mark, distances from the start. E.g. begin(0,0),
 * moveTo(30,0), mark(), moveTo(50,0) gives an X offset of 20 and an X distance of 50.
 */
package com.drararo.wallpaper.util;

public class MotionTracker {

	private float beginX, beginY ;
	private float latestX, latestY ;
	private float markedX, markedY ;
	
	public void begin( float x, float y ) {
		latestX = markedX = beginX = x ;
		latestY = markedY = beginY = y ;
	}
	
	public void moveTo( float x, float y ) {
		latestX = x ;
		latestY = y ;
	}
	
	public void mark() {
		markedX = latestX ;
		markedY = latestY ;
	}
	
	public float getOffsetX() {
		return latestX - markedX ;
	}
	
	public float getOffsetY() {
		return latestY - markedY ;
	}
	
	public float getAbsOffsetX() {
		return Math.abs(latestX - markedX) ;
	}
	
	public float getAbsOffsetY() {
		return Math.abs(latestY - markedY) ;
	}

	public float getDistanceX() {
		return latestX - beginX ;
	}
	
	public float getDistanceY() {
		return latestY - beginY ;
	}
	
	public float getAbsDistanceX() {
		return Math.abs(latestX - beginX) ;
	}
	
	public float getAbsDistanceY() {
		return Math.abs(latestY - beginY) ;
	}
	
	public float getLatestX() { return latestX; }
	public float getLatestY() { return latestY; }
	public float getMarkedX() { return markedX; }
	public float getMarkedY() { return markedY; }
	public float getBeginX() { return beginX; }
	public float getBeginY() { return beginY; }
}
