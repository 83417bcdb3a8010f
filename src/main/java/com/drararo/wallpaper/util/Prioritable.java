/*
 * Supplies the integer priority by which PriorityList keeps its elements ordered, lowest first.
 */
package com.drararo.wallpaper.util;

public interface Prioritable {

	public int getPriority() ;
}
