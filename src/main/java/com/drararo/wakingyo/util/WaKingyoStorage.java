package com.drararo.wakingyo.util;

import android.content.Context;

import com.drararo.wallpaper.pond.PondStorage;

/**
 * Saves and loads the wallpaper's settings as key-value pairs through the inherited int and float
 * accessors, one key per setting. Each getter passes its own default, which is returned when
 * nothing has been stored under that key.
 */
public class WaKingyoStorage extends PondStorage {

	/**
	 * Stored values are found by these strings, so renaming one leaves earlier saved values under
	 * the old key.
	 */
	private static final String BACKGROUND = "background";
	private static final String FISHCOLOR = "color";
	private static final String FISHCOLORINDEX = "colorindex";
	private static final String FISHNUM = "num";
	private static final String FISHNUMINDEX = "numindex";
	private static final String FISHSIZE = "size";
	private static final String FISHDOWNTIMEINDEX = "beatdowntimeindex";
	
	public WaKingyoStorage(Context ctx) {
		super(ctx);
	}

	@Override
	public void persistBackground(int index) {
		putInt(BACKGROUND, index);
	}

	@Override
	public int getBackgroundIndex() {
		return getInt(BACKGROUND, 0);
	}
	
	public void persistFishSize(float size) {
		putFloat(FISHSIZE, size);
	}
	
	/**
	 * Size is kept as a float factor and defaults to 1.
	 */
	public float getFishSize() {
		return getFloat(FISHSIZE, 1f);
	}
	
	public void persistFishColor(int index) {
		putInt(FISHCOLOR, index);
	}
	
	public int getFishColor() {
		return getInt(FISHCOLOR, 0);
	}
	
	public void persistFishColorIndex(int index) {
		putInt(FISHCOLORINDEX, index);
	}
	
	/**
	 * Defaults to 1, while the color setting itself defaults to 0.
	 */
	public int getFishColorIndex() {
		return getInt(FISHCOLORINDEX, 1);
	}
	
	public void persistFishNum(int index) {
		putInt(FISHNUM, index);
	}
	
	public int getFishNum() {
		return getInt(FISHNUM, 1);
	}
	
	public void persistFishNumIndex(int index) {
		putInt(FISHNUMINDEX, index);
	}
	
	public int getFishNumIndex() {
		return getInt(FISHNUMINDEX, 0);
	}
	
	public int getBeatDownIndex() {
		return getInt(FISHDOWNTIMEINDEX, 2);
	}
	
	public void persistBeatDownIndex(int index) {
		putInt(FISHDOWNTIMEINDEX, index);
	}
	 
}
