/*
 * The vertical line x = vertical, overriding each LinearEq operation that the slope form cannot
 * express; getK reports positive infinity in place of a slope.
 */
package com.drararo.wallpaper.math;

public class VLinearEq extends LinearEq {

	private float vertical;

	public VLinearEq(float vertical) {
		this.vertical = vertical;
	}

	@Override
	public float distanceTo(float x, float y) {
		return Math.abs(x - vertical);
	}

	@Override
	public LinearEq getVerticalEq(float x, float y) {
		if (!contains(x, y)) {
			throw new IllegalArgumentException("the point is not at the current line !");
		}
		// The perpendicular of a vertical line is horizontal through (x, y), built from two points
		// 10 apart in x.
		return new LinearEq(x, y, x + 10, y);
	}

	@Override
	public boolean contains(float x, float y) {
		// Exact equality, with no tolerance as in the base class.
		return x == vertical;
	}

	@Override
	public LinearEq offset(float dst) {
		// Shifts the line along x in place; a positive dst moves it right.
		vertical += dst;
		return this;
	}

	@Override
	public float[] getPointOffsetBy(float x, float y, float dst) {
		// Moving along a vertical line changes only y.
		return new float[] { x, y + dst };
	}

	@Override
	public float[] getX(float y) {
		return new float[] { vertical };
	}

	@Override
	public float[] getY(float x) {
		// A vertical line has no single y: null when x matches, an exception otherwise.
		if (x != vertical) {
			throw new IllegalArgumentException("the x is not match x = " + vertical);
		}
		return null;
	}

	@Override
	public float getK() {
		return Float.POSITIVE_INFINITY;
	}
}
