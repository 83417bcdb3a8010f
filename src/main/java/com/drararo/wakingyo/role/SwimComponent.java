/*
 * Lazily built, shared data for drawing a fish from seven image pieces. instance() creates the
 * single object and fills statusMap with one Loop of integer swing angles per fish part for each
 * swim status. It also cuts the shadow sheet into pieces using the splits rectangles.
 * getTailPixels later cuts any image the same way and caches the ARGB pixels of its four tail
 * pieces, keyed by the image's hash code.
 */
package com.drararo.wakingyo.role;

import android.graphics.Bitmap;

import com.drararo.wakingyo.util.Const;
import com.drararo.wakingyo.util.Loop;
import com.drararo.wallpaper.util.ImageCache;

import java.util.HashMap;
import java.util.Map;

public class SwimComponent {
    private static SwimComponent swimComponent;
    public Bitmap[] kingyoSplitsShadow = null;
    public Map<Integer, Map<Integer, Loop>> statusMap = null;
    /**
     * Each row is x, y, width and height in the source image, passed to Bitmap.createBitmap. Rows
     * 3 to 6 are the four tail pieces read by initTailPixelsMap.
     */
    public int[][] splits = { { 7, 6, 50, 54 }, { 71, 7, 52, 18 }, { 71, 38, 52, 18 }, { 3, 68, 26, 56 },
            { 36, 68, 26, 56 }, { 68, 68, 26, 56 }, { 100, 68, 26, 56 } };

    private SwimComponent() {
    }

    /**
     * Synchronized so concurrent first calls build one object. The static field is set before the
     * two init steps, but other callers of instance() wait until both finish.
     */
    public static synchronized SwimComponent instance() {
        if (swimComponent == null) {
            swimComponent = new SwimComponent();
            swimComponent.initDegreeLoopMap();
            swimComponent.splitShadow();
        }
        return swimComponent;
    }

    private void splitShadow() {
        kingyoSplitsShadow = getSplitsBitmap(ImageCache.getEncryptBitmapFromAssets("kingyo_shadow_128.png"));
    }

    private void initDegreeLoopMap() {
        statusMap = new HashMap<Integer, Map<Integer, Loop>>();
        // swing angle loops of each fish part, keyed by swim status
        Map<Integer, Loop> degreeLoopMap = new HashMap<Integer, Loop>();
        // times is the number of values in each loop. It is reassigned per group, so each part
        // uses the latest value set above it.
        int times = 8;
        // The one-argument form gives a symmetric swing: getIntArray(8, 8) yields -8, -6, ..., 6.
        Object[] objs = getIntArray(8, times);
        degreeLoopMap.put(Const.FISH_HEAD, new Loop(objs));
        // The two-argument form runs from start towards end: getIntArray(40, -40, 8) yields 40,
        // 30, ..., -30.
        objs = getIntArray(40, -40, times);
        degreeLoopMap.put(Const.FISH_FIN_L, new Loop(objs));
        objs = getIntArray(28, -45, times);
        degreeLoopMap.put(Const.FISH_FIN_R, new Loop(objs));

        times = 10;
        objs = getIntArray(-10, 5, times);
        degreeLoopMap.put(Const.FISH_TAIL_1, new Loop(objs));
        objs = getIntArray(12, times);
        degreeLoopMap.put(Const.FISH_TAIL_2, new Loop(objs));
        objs = getIntArray(13, times);
        degreeLoopMap.put(Const.FISH_TAIL_3, new Loop(objs));
        objs = getIntArray(-2, 11, times);
        degreeLoopMap.put(Const.FISH_TAIL_4, new Loop(objs));
        statusMap.put(Const.SWIM_LINE_SLOW, degreeLoopMap);

        degreeLoopMap = new HashMap<Integer, Loop>();
        times = 8;
        objs = getIntArray(3, times);
        degreeLoopMap.put(Const.FISH_HEAD, new Loop(objs));
        objs = getIntArray(30, 20, times);
        degreeLoopMap.put(Const.FISH_FIN_L, new Loop(objs));
        objs = getIntArray(20, 10, times);
        degreeLoopMap.put(Const.FISH_FIN_R, new Loop(objs));

        times = 8;
        objs = getIntArray(-8, 3, times);
        degreeLoopMap.put(Const.FISH_TAIL_1, new Loop(objs));
        objs = getIntArray(10, times);
        degreeLoopMap.put(Const.FISH_TAIL_2, new Loop(objs));
        objs = getIntArray(11, times);
        degreeLoopMap.put(Const.FISH_TAIL_3, new Loop(objs));
        objs = getIntArray(0, 9, times);
        degreeLoopMap.put(Const.FISH_TAIL_4, new Loop(objs));
        statusMap.put(Const.SWIM_LINE_FAST, degreeLoopMap);

        degreeLoopMap = new HashMap<Integer, Loop>();
        times = 5;
        objs = getIntArray(15, times);
        degreeLoopMap.put(Const.FISH_HEAD, new Loop(objs));
        objs = getIntArray(-10, 30, times);
        degreeLoopMap.put(Const.FISH_FIN_L, new Loop(objs));
        objs = getIntArray(10, -45, times);
        degreeLoopMap.put(Const.FISH_FIN_R, new Loop(objs));

        times = 5;
        objs = getIntArray(-10, 25, times);
        degreeLoopMap.put(Const.FISH_TAIL_1, new Loop(objs));
        objs = getIntArray(-2, 31, times);
        degreeLoopMap.put(Const.FISH_TAIL_2, new Loop(objs));
        objs = getIntArray(5, 36, times);
        degreeLoopMap.put(Const.FISH_TAIL_3, new Loop(objs));
        objs = getIntArray(10, 45, times);
        degreeLoopMap.put(Const.FISH_TAIL_4, new Loop(objs));
        statusMap.put(Const.SWIM_TRUN_LEFT, degreeLoopMap);

        degreeLoopMap = new HashMap<Integer, Loop>();
        times = 5;
        objs = getIntArray(12, times);
        degreeLoopMap.put(Const.FISH_HEAD, new Loop(objs));
        objs = getIntArray(5, -45, times);
        degreeLoopMap.put(Const.FISH_FIN_L, new Loop(objs));
        objs = getIntArray(-5, 30, times);
        degreeLoopMap.put(Const.FISH_FIN_R, new Loop(objs));

        times = 6;
        objs = getIntArray(-5, -36, times);
        degreeLoopMap.put(Const.FISH_TAIL_1, new Loop(objs));
        objs = getIntArray(0, -33, times);
        degreeLoopMap.put(Const.FISH_TAIL_2, new Loop(objs));
        objs = getIntArray(-3, -30, times);
        degreeLoopMap.put(Const.FISH_TAIL_3, new Loop(objs));
        objs = getIntArray(0, -17, times);
        degreeLoopMap.put(Const.FISH_TAIL_4, new Loop(objs));
        statusMap.put(Const.SWIM_TRUN_RIGHT, degreeLoopMap);

        degreeLoopMap = new HashMap<Integer, Loop>();
        times = 5;
        // BEAT_DOWN holds still: a zero range gives all zeros, and a start equal to the end gives
        // a constant -20.
        objs = getIntArray(0, times);
        degreeLoopMap.put(Const.FISH_HEAD, new Loop(objs));
        objs = getIntArray(-20, -20, times);
        degreeLoopMap.put(Const.FISH_FIN_L, new Loop(objs));
        objs = getIntArray(-20, -20, times);
        degreeLoopMap.put(Const.FISH_FIN_R, new Loop(objs));

        objs = getIntArray(0, times);
        degreeLoopMap.put(Const.FISH_TAIL_1, new Loop(objs));
        objs = getIntArray(0, times);
        degreeLoopMap.put(Const.FISH_TAIL_2, new Loop(objs));
        objs = getIntArray(0, times);
        degreeLoopMap.put(Const.FISH_TAIL_3, new Loop(objs));
        objs = getIntArray(0, times);
        degreeLoopMap.put(Const.FISH_TAIL_4, new Loop(objs));
        statusMap.put(Const.BEAT_DOWN, degreeLoopMap);
    }

    /**
     * Steps up from -|range| in increments of 2|range|/length with integer division, so the last
     * value stays below |range|. A length of 0 gives an empty array.
     */
    private Object[] getIntArray(int range, int length) {
        Object[] objs = new Object[length];
        int temp;
        if (range > 0) {
            temp = range;
        } else {
            temp = -range;
        }
        for (int i = 0; i < length; i++) {
            objs[i] = temp * 2 * i / (length) - temp;
        }
        return objs;
    }

    /**
     * Both branches set temp to end - start, and values are start + (end - start) * i / length,
     * truncated toward zero. End itself is not produced unless start equals end; for example, (28,
     * -45, 8) gives temp -73, and i=1 yields 28 - 9 = 19.
     */
    private Object[] getIntArray(int start, int end, int length) {
        Object[] objs = new Object[length];
        int temp;
        if (start > end) {
            temp = -(start - end);
        } else {
            temp = end - start;
        }
        for (int i = 0; i < length; i++) {
            objs[i] = temp * i / (length) + start;
        }
        return objs;
    }

    /**
     * Returns null for a null image. Otherwise it returns one sub-bitmap per splits row, in the
     * same order, and the image must contain every rectangle.
     */
    public Bitmap[] getSplitsBitmap(Bitmap image) {
        if (image != null) {
            Bitmap[] bms = new Bitmap[splits.length];
            for (int i = 0; i < splits.length; i++) {
                bms[i] = Bitmap.createBitmap(image, splits[i][0], splits[i][1], splits[i][2], splits[i][3]);
            }
            return bms;
        } else {
            return null;
        }
    }

    /**
     * tail pixels cached per image hash code.
     */
    public Map<Integer, Map<Integer, int[]>> tailPixelsMap;

    /**
     * Stores four pixel arrays per hash code, mapping pieces 3 to 6 to FISH_TAIL_1 to FISH_TAIL_4;
     * an existing entry is left as it is.
     */
    private void initTailPixelsMap(int hashCode, Bitmap bm[]) {
        if (!tailPixelsMap.containsKey(hashCode)) {
            Map<Integer, int[]> tmp = new HashMap<Integer, int[]>();
            tmp.put(Const.FISH_TAIL_1, getPixels(bm[3]));
            tmp.put(Const.FISH_TAIL_2, getPixels(bm[4]));
            tmp.put(Const.FISH_TAIL_3, getPixels(bm[5]));
            tmp.put(Const.FISH_TAIL_4, getPixels(bm[6]));
            tailPixelsMap.put(hashCode, tmp);
        }
    }

    /**
     * Copies the whole bitmap row by row with a stride equal to its width, giving width*height
     * packed ARGB ints.
     */
    private int[] getPixels(Bitmap bm) {
        int[] pixels = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        return pixels;
    }

    /**
     * Creates the cache on first use, and on a miss splits the image and stores its tail pixels.
     * The image must be non-null because its hashCode is read first, and a key other than the four
     * tail constants returns null.
     */
    public int[] getTailPixels(Bitmap image, Integer tailKey) {
        if (tailPixelsMap == null) {
            tailPixelsMap = new HashMap<Integer, Map<Integer, int[]>>();
        }
        if (tailPixelsMap.get(image.hashCode()) == null) {
            initTailPixelsMap(image.hashCode(), getSplitsBitmap(image));
        }
        return tailPixelsMap.get(image.hashCode()).get(tailKey);
    }
}
