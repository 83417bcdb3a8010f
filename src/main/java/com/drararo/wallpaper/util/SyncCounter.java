package com.drararo.wallpaper.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Counts ticks against a cycle of limits: sync() fires on the tick that reaches the current limit,
 * then the count restarts against the next limit. With no limit every tick fires.
 */
public class SyncCounter {

	private List<Integer> limits = new ArrayList<Integer>() ;
	private int cursor ;
	private int count ;

	public boolean sync() {
		if ( limits.isEmpty() ) return true ;
		if ( ++ count < limits.get(cursor) ) return false ;
		count = 0 ;
		cursor = (cursor + 1) % limits.size() ;
		return true ;
	}

	public void setLimit( Integer... limits ) {
		this.limits.clear() ;
		cursor = 0 ;
		count = 0 ;
		addLimit( limits ) ;
	}

	public void addLimit( Integer... limits ) {
		Collections.addAll( this.limits, limits ) ;
	}
}
