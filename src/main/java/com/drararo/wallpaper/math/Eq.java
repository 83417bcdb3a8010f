/*
 * Abstract base for curves, with static helpers for the distance between points, the quadrant or
 * axis direction of one point from another, and the direction angle in degrees. Subclasses test
 * membership and solve for x from y or y from x, returning arrays.
 */
package com.drararo.wallpaper.math;

import android.util.FloatMath;

/**
 * 最基本意义上的抽象化程式
 * 
 */
public abstract class Eq {
	/**
	 * Direction of the second point from the first: R1 is x and y both larger, R2 x smaller and y
	 * larger, R3 both smaller, R4 x larger and y smaller; the degree constants mark the axis
	 * directions.
	 */
	public final static int PHASE_R1 = 1;
	public final static int PHASE_R2 = 2;
	public final static int PHASE_R3 = 3;
	public final static int PHASE_R4 = 4;
	public final static int PHASE_0 = 5;
	public final static int PHASE_90 = 6;
	public final static int PHASE_180 = 7;
	public final static int PHASE_270 = 8;
	
	public static float distanceBetween(float x1, float y1, float x2, float y2){
		return FloatMath.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}
	
	public static int getPhaseRegion(float x1, float y1, float x2, float y2) {
		// Equal points match no branch and report PHASE_0.
		return x2 > x1 && y2 == y1 ? PHASE_0
				: x2 > x1 && y2 > y1 ? PHASE_R1
						: x2 == x1 && y2 > y1 ? PHASE_90
								: x2 < x1 && y2 > y1 ? PHASE_R2
										: x2 < x1 && y2 == y1 ? PHASE_180
												: x2 < x1 && y2 < y1 ? PHASE_R3
														: x2 == x1 && y2 < y1 ? PHASE_270
																: x2 > x1 && y2 < y1 ? PHASE_R4
																		: PHASE_0;
	}

	/**
	 * The angle runs from the first point toward the second: (0,0) to (-1,-1) gives atan(1) = 45
	 * and then 225 once 180 is added. Points below and to the right keep atan's negative result,
	 * so (0,0) to (1,-1) gives -45, while straight down gives 270.
	 */
	public static float getAngle(float x1, float y1, float x2, float y2) {
		float angle;
		if (x1 != x2) {
			float k = (y2 - y1) / (x2 - x1);
			angle = (float) Math.toDegrees(Math.atan(k));
			if (angle > 0 && y2 < y1 || angle < 0 && y2 > y1 || angle == 0 && x2 < x1)
				angle += 180;
		} else if (y2 > y1) {
			angle = 90;
		} else if (y2 < y1) {
			angle = 270;
		} else {
			// Equal points have no direction.
			throw new IllegalArgumentException("the two points must be different !");
		}
		return angle;
	}

	public abstract boolean contains(float x, float y);

	public abstract float[] getX(float y);

	public abstract float[] getY(float x);
}
