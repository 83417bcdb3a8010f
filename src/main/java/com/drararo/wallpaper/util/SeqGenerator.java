/*
 * Produces values from a queue of sequences: next reads from the first set that still has values,
 * dropping spent one-shot sets on the way. An OrderSet yields its values once. A LoopSet cycles
 * forever and never drains, so any set queued behind it is not reached. preAddOrderSet puts a
 * one-shot run in front, so a sequence can play once before a loop resumes.
 */
package com.drararo.wallpaper.util;

import java.util.ArrayList;
import java.util.List;

public class SeqGenerator<T> {
	
	private interface DataSet<T> {
		T next() ;
		void reset() ;
		boolean hasNext() ;
	}
	
	private class OrderSet implements DataSet<T> {
		T[] values ;
		int cursor ;
		
		public OrderSet( T... values ) {
			this.values = values ;
		}
		
		public T next() { return cursor < values.length ? values[cursor++] : null ; }
		public void reset() { cursor = 0 ; }
		public boolean hasNext() { return cursor < values.length ; }
	}
	
	private class LoopSet implements DataSet<T> {
		T[] values ;
		int cursor ;

		public LoopSet( T... values ) {
			this.values = values ;
		}

		public T next() {
			if ( cursor >= values.length ) cursor = 0 ;
			return values[cursor++] ;
		}

		public void reset() { cursor = 0 ; }
		public boolean hasNext() { return true ; }
	}
	
	private List<DataSet<T>> seqList ;
	
	public SeqGenerator() {
		seqList = new ArrayList<DataSet<T>>() ;
	}
	
	/**
	 * Returns null once the queue is empty. E.g. setLoopSet(a,b) followed by preAddOrderSet(x):
	 * next gives x, then the spent OrderSet is removed, and a, b, a follow.
	 */
	public T next() {
		DataSet<T> dataset ;
		T seq = null ;
		// The loop tests only that the list is non-empty. After each removal i returns to the same
		// position, so the first remaining set is always the one read, and the loop ends at the
		// break or when the list is empty.
		for ( int i = 0 ; seqList.size() > 0 ; i ++) {
			dataset = seqList.get(i) ;
			if ( dataset.hasNext() ) {
				seq = dataset.next();
				break ;
			} else {
				seqList.remove(i) ;
				i-- ;
			}
		}
		return seq ;
	}
	
	public void setLoopSet( T... values ) {
		seqList.add(new LoopSet( values )) ;
	}
	
	public void postAddOrderSet( T... values ) {
		seqList.add( new OrderSet(values) ) ;
	}
	
	public void preAddOrderSet( T... values ) {
		seqList.add( 0, new OrderSet(values) ) ;
	}
	
	public void clear() {
		seqList.clear() ;
	}
}
