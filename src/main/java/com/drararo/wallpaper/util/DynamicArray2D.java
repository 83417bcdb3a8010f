/*
 * Grid built from DynamicArray. Each row is itself a DynamicArray, created on the first write to
 * it, and a read of any absent row or column returns null.
 */
package com.drararo.wallpaper.util;

public class DynamicArray2D<T> {

	private DynamicArray<DynamicArray<T>> array ;
	
	public DynamicArray2D() {
		array = new DynamicArray<DynamicArray<T>>() ;
	}
	
	public void put( T data, int row, int col ) {
		// A row at or past the current row count gets a new empty row, with DynamicArray padding
		// any earlier rows with null. An existing slot gets a new row only when it holds null, so
		// rows already stored are kept.
		int relief = row - array.size() ;
		if ( relief >= 0 ) array.put(new DynamicArray<T>(), row);
		else initRowIfNull(row) ;
		DynamicArray<T> ary = array.get(row) ;
		ary.put(data, col) ;
	}
	
	private void initRowIfNull( int row ) {
		if ( array.get(row) == null ) {
			 array.put(new DynamicArray<T>(), row);
		}
	}
	
	/**
	 * Out-of-range or padded rows come back as null from DynamicArray.get, so the result is null
	 * rather than an exception.
	 */
	public T get( int row, int col ) {
		T data = null ;
		DynamicArray<T> ary = array.get(row) ;
		if ( ary != null ) data = ary.get(col) ;
		return data ;
	}
}
