/*
 * A line held as slope and intercept, built from two points, from a slope and intercept, or from a
 * point and a slope. It gives point-to-line distance, the perpendicular through a point on the
 * line, a parallel shift, a point a given distance along the line, and solutions for x or y.
 * Vertical lines are left to VLinearEq, which getVerticalEq returns when this line is horizontal.
 */
package com.drararo.wallpaper.math;

import android.util.FloatMath;

/**
 * 直线方程 y = kx + b
 * 
 */
public class LinearEq extends Eq {
	private float k, b;

	/**
	 * Lets VLinearEq build itself without a slope; k and b stay 0.
	 */
	protected LinearEq() {

	}

	public LinearEq(float x1, float y1, float x2, float y2) {
		if (x1 == x2) {
			throw new IllegalArgumentException("x1 and x2 is Equal !");
		}
		// For (0, 1) and (2, 5): k = 4 / 2 = 2 and b = 1 - 2 * 0 = 1.
		k = (y1 - y2) * 1.0f / (x1 - x2);
		b = y1 - k * x1;
	}

	public LinearEq(float k, float b) {
		this.k = k;
		this.b = b;
	}

	public LinearEq(float x, float y, float k) {
		this.k = k;
		b = y - k * x;
	}

	public float distanceTo(float x, float y) {
		float r = FloatMath.sqrt(k * k + 1);
		// Perpendicular distance |kx - y + b| / sqrt(k² + 1); for y = 0, the point (3, 4) gives 4.
		return Math.abs(k * x - y + b) / r;
	}

	public LinearEq getVerticalEq(float x, float y) {
		// Membership allows a vertical gap of under 0.5, so the point need only lie near the line.
		if (!contains(x, y)) {
			throw new IllegalArgumentException("the point is not at the current line !");
		}
		// A horizontal line's perpendicular is vertical, which y = kx + b cannot hold.
		if (k == 0) {
			return new VLinearEq(x);
		}
		float k2 = -1 / k;
		return new LinearEq(k2, -k2 * x + y);
	}

	@Override
	public boolean contains(float x, float y) {
		return Math.abs(k * x - y + b) < 0.5f;
	}

	/**
	 * Moves the line perpendicular by dst, in place, and returns it for chaining; raising b by
	 * sqrt(k² + 1) * dst changes the distance of every point by |dst|, and a positive dst moves
	 * the line toward larger y.
	 */
	public LinearEq offset(float dst) {
		b += FloatMath.sqrt(k * k + 1) * dst;
		return this;
	}

	public float[] getPointOffsetBy(float x, float y, float dst) {
		float r = FloatMath.sqrt(k * k + 1);
		// Steps dst along the slope from (x, y), toward larger x when dst is positive; for k = 0
		// the result is (x + dst, y).
		return new float[] { dst / r + x, k * dst / r + y };
	}

	@Override
	public float[] getX(float y) {
		if (k != 0) {
			return new float[] { (y - b) / k };
		} else {
			// A horizontal line has no single x: null when y equals b, an exception otherwise.
			if (y != b) {
				throw new IllegalArgumentException("the y is not match y = " + b);
			}
			return null;
		}
	}

	@Override
	public float[] getY(float x) {
		return new float[] { k * x + b };
	}

	public float getK() {
		return k;
	}
}
