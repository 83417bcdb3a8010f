/*
 * ArrayList kept in ascending priority order by add, which inserts each element ahead of the first
 * one whose priority is equal or greater.
 */
package com.drararo.wallpaper.util;

import java.util.ArrayList;

public class PriorityList<E extends Prioritable> extends ArrayList<E> {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Among equal priorities the newest comes first; e.g. adding a 2 to [1,2,3] inserts it at
	 * index 1. add(int, E) keeps whatever position it is given.
	 */
	public boolean add(E object) {
		for ( int i = 0 ; i < size() ; i ++ ) {
			if ( object.getPriority() <= get(i).getPriority() ) {
				super.add(i, object);
				return true ;
			}
		}
		return super.add(object);
	}
}
