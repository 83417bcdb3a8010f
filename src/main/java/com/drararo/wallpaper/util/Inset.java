package com.drararo.wallpaper.util;

/**
 * Space kept free on each side, in pixels.
 */
public class Inset {
	public int left ;
	public int top ;
	public int right ;
	public int bottom ;
}
