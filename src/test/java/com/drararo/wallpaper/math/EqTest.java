package com.drararo.wallpaper.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The guide line of an EllipseEq lies on the far side of the origin from the focus. */
@RunWith(RobolectricTestRunner.class)
public class EqTest {

	@Test
	public void theFocusIsInsideAndTheGuideLineBehindTheOriginForEachAxis() {
		// Axes through (100, 100): horizontal, and falling to the right.
		LinearEq[] axes = { new LinearEq(0, 100), new LinearEq(0, 200, 200, 0) };
		for (LinearEq axis : axes) {
			EllipseEq curve = new EllipseEq(100, 100, axis, 20);
			float[] focus = axis.getPointOffsetBy(100, 100, 10);
			float[] behind = axis.getPointOffsetBy(100, 100, -10);
			assertEquals(EllipseEq.POS_IN, curve.getPositionState(focus[0], focus[1]));
			assertEquals(EllipseEq.POS_ON, curve.getPositionState(100, 100));
			assertEquals(EllipseEq.POS_OUT, curve.getPositionState(behind[0], behind[1]));
		}
	}
}
