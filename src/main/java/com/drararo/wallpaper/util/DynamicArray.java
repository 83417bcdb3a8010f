/*
 * List-backed array that grows on demand. A put beyond the end pads the gap with nulls, and get
 * returns null for any index out of range.
 */
package com.drararo.wallpaper.util;

import java.util.ArrayList;
import java.util.List;

public class DynamicArray<T> {

	protected List<T> array ;
	
	public DynamicArray() {
		array = new ArrayList<T>() ;
	}
	
	/**
	 * Below size the slot is replaced; at size the value is appended. Beyond size, e.g. index 5
	 * with size 2, nulls fill indices 2 to 4 and the value lands at 5. A negative index reaches
	 * ArrayList.remove, which throws IndexOutOfBoundsException.
	 */
	public void put( T data, int index ) {
		int relief = index - array.size() ;
		if ( relief < 0 ) {
			array.remove(index) ;
			array.add(index, data)  ;
		} else if ( relief == 0 ) {
			array.add(data) ;
		} else {
			appendNullData(relief) ;
			array.add(data) ;
		}
	}
	
	public void add( T data ) {
		put( data, size() ) ;
	}
	
	/**
	 * An index outside the array reads as null, as a padded one does.
	 */
	public T get( int index ) {
		return index >= 0 && index < array.size() ? array.get(index) : null ;
	}
	
	protected void appendNullData( int times ) {
		for ( int i = 0 ; i < times ; i ++ ) array.add(null) ;
	}
	
	public int size() {
		return array.size();
	}
}
