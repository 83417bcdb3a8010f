package com.drararo.wallpaper.math;

public class EllipseEq extends Eq {
	public static final int POS_IN = 2;
	public static final int POS_OUT = 1;
	public static final int POS_ON = 0;

	private float focalX, focalY;
	private LinearEq neatline;

	/**
	 * The focus lies p/2 along the axis from the origin. The guide line is perpendicular to the
	 * axis through the origin, shifted p/2 away from the focus. A positive offset moves a sloped
	 * line towards larger y, which is away from the focus when the axis slope is negative.
	 */
	public EllipseEq(float orginX, float orginY, LinearEq axis, float p) {
		float[] focals = axis.getPointOffsetBy(orginX, orginY, p / 2);
		focalX = focals[0];
		focalY = focals[1];
		neatline = axis.getVerticalEq(orginX, orginY).offset(axis.getK() < 0 ? p / 2 : -p / 2);// 准线
	}

	@Override
	public boolean contains(float x, float y) {
		float dst1 = distanceBetween(focalX, focalY, x, y);
		float dst2 = neatline.distanceTo(x, y);
		// A point matches when its focus distance and its line distance differ by less than 1.
		return Math.abs(dst1 - dst2) < 1;
	}

	@Override
	public float[] getX(float y) {
		return null;
	}

	@Override
	public float[] getY(float x) {
		return null;
	}

	public int getPositionState(float x, float y) {
		float dst1 = distanceBetween(focalX, focalY, x, y);
		float dst2 = neatline.distanceTo(x, y);
		float dst = dst1 - dst2;
		// Outside if the focus distance exceeds the line distance by more than 1, inside if it is
		// more than 1 smaller, otherwise on. The focus itself is always inside.
		return dst > 1 ? POS_OUT : dst < -1 ? POS_IN : POS_ON;
	}
}
