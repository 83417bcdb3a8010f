/*
 * Computes point lists for movement paths and writes bitmaps to files. getCircle and getNewOrigin1
 * work from angles in degrees with screen y growing downward, getLine takes its points from a
 * LinearPath, and saveBitmap writes a PNG at quality 100 under the app's data directory.
 */
package com.drararo.wakingyo.util;

import android.graphics.Bitmap;

import com.drararo.wallpaper.util.Interpolator;
import com.drararo.wallpaper.util.LinearPath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Some util methods to get a path.
 *
 */
public class PathUtil {

	/**
	 * Returns result points on the circle around (x, y), starting at the angle getFinalDegree
	 * gives and stepping length degrees each; counterclockwise points are mirrored across y. For
	 * origin 90 clockwise the start is 0 degrees, so the first point is (x + radius, y).
	 */
	static public float[][] getCircle(float x, float y, int radius, boolean isCW,
			int origin, int result, int length) {
		float[][] f = new float[result][];

		int i = getFinalDegree(origin, isCW), newLength = result * length;
		int end = newLength + i;
		for (int j = 0; i <= end && j < result; i += length, j++) {
			float[] f1;
			// degrees to radians
			double radians = (i % 360) * 0.017453292519943295;
			if (i < 180) {
				double x1 = x + radius * Math.cos(radians);
				double y1 = Math.sin(radians) * radius + y;
				if (!isCW)
					y1 = reverseY(y1, y);
				f1 = new float[] { (float) x1, (float) y1 };

				f[j] = f1;
			} else {
				double x1 = x + radius * Math.cos(radians);
				double y1 = y - Math.sin(radians) * -radius;
				if (!isCW)
					y1 = reverseY(y1, y);

				f1 = new float[] { (float) x1, (float) y1 };

				f[j] = f1;
			}

		}
		return f;

	}

	private static double reverseY(double y1, float y) {
		return 2.0 * y - y1;
	}

	/**
	 * Turns a heading into the start angle on the circle: origin minus 90 clockwise, 270 minus
	 * origin counterclockwise, so origin 0 clockwise gives -90.
	 */
	private static int getFinalDegree(int origin, boolean isCW) {
		int i;
		if (isCW) {
			i = origin - 90;
		} else {
			i = 270 - origin;
		}
		return i % 360;
	}

	/**
	 * <p>
	 * 以当前原点为中心,旋转一个角度,返回变更后的原点坐标.
	 * <p>
	 */
	public static float[] getNewOrigin1(float x, float y, int r, int degrees, boolean cw) {

		float newX = 0, newY = 0;
		// Picks a quadrant from the angle: degrees 90 gives 3 and, clockwise, moves the point to
		// (x - r, y); degrees 0 also lands in 3 after the clamp; at 450 or more the quadrant is
		// negative, no case matches and (0, 0) is returned.
		int i = (360 - degrees) / 90;
		float tempX = (float) Math.abs(Math.sin(Math.toRadians(degrees)) * r);
		float tempY = (float) Math.abs(Math.cos(Math.toRadians(degrees)) * r);
		
		if( i > 3 ) i = 3;
		switch (i) {
		case 0:
			if (cw) {
				newX = x + tempX;
				newY = y + tempY;
			} else {
				newX = x - tempX;
				newY = y - tempY;
			}
			break;
		case 1:
			if (cw) {
				newX = x + tempX;
				newY = y - tempY;
			} else {
				newX = x - tempX;
				newY = y + tempY;
			}
			break;
		case 2:
			if (cw) {
				newX = x - tempX;
				newY = y - tempY;
			} else {
				newX = x + tempX;
				newY = y + tempY;
			}
			break;
		case 3:
			if (cw) {
				newX = x - tempX;
				newY = y + tempY;
			} else {
				newX = x + tempX;
				newY = y - tempY;
			}
			break;
		}

		return new float[] { newX, newY };
	}

	/**
	 * 获取直线坐标
	 */
	public static float[][] getLine(float originX, float originY, int origin, float step,
			int result, boolean isScared) {
		LinearPath mPath = new LinearPath(originX, originY, origin, step);
		float[][] result1 = new float[result][];
		if( isScared ) {
			mPath.setInterpolator(new Interpolator(4f,-0.3f));
		}
		// Each point is the next value from the path, so the list follows the path's own step and
		// direction.
		for (int i = 0; i < result; i++) {
			result1[i] = mPath.next();
		}
		return result1;
	}
	
	public static void saveBitmap(String name,Bitmap b) throws IOException{
		// Errors from createNewFile propagate, while errors from flushing and closing are only
		// printed.
		File f = new File("/data/data/com.drararo.wakingyo/"+ name + ".png");
		f.createNewFile();
        FileOutputStream fOut = null;
        try {
                fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
                e.printStackTrace();
        }
        b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
                fOut.flush();
        } catch (IOException e) {
                e.printStackTrace();
        }
        try {
                fOut.close();
        } catch (IOException e) {
                e.printStackTrace();
        }

	}
}
