package com.drararo.wakingyo.util;

import com.drararo.wallpaper.math.MathUtil;

/**
 * Keeps a cursor into a fixed array and hands out its elements in cycling, back-and-forth or
 * random order. The index and direction flag are shared, so next, previous, oscillating and the
 * setters all move one cursor; next leaves the index one past what it returned and the readers
 * wrap it lazily.
 */
public class Loop {

    private Object[] objs = null;

    private int idx = 0;

    private boolean flag = true;

    public Loop(Object[] os) {
    	objs = os;
    }
    public Object current() {
    	if( objs == null || objs.length < 1) {
    		return null;
    	} else {
    		if( idx >= objs.length) {
    			idx = 0;
    		}
    		return objs[idx];
    	}
    }
    
    public Object next() {
    	if( objs == null || objs.length < 1) {
    		return null;
    	}
    	if( idx >= objs.length) {
			idx = 0;
		}
    	Object o = objs[idx];
    	idx++;
    	return o;
    }
    
    /**
     * Steps back before reading, so right after next returned element k this returns k again;
     * below 0 it wraps to the last element.
     */
    public Object previous() {
    	if( objs == null || objs.length < 1) {
    		return null;
    	}
    	idx--;
    	if( idx < 0 ) {
    		idx = objs.length-1;
    	}
    	return objs[idx];
    }
     
    /**
     * Bounces between the ends: for three elements from index 0 it returns 0, 1, 2, 1, 0, 1 and so
     * on, flipping the flag at each end; with more set it returns the current element without
     * moving.
     */
    public Object oscillating(boolean more){
    	if( objs == null || objs.length < 1) {
    		return null;
    	}
    	Object t = null;
    	if(idx >= objs.length - 1){
    		flag = false;
    		idx = objs.length-1;
    	}else if(idx <= 0){
    		flag = true;
    		idx = 0;
    	}
    	if(more){
    		t = objs[idx];
    	}else{
    		if(flag)
    			t = objs[idx++];
    		else
    			t = objs[idx--];
    	}
    	return t;
    }
    
    public Object random(){
    	if( objs == null || objs.length < 1) {
    		return null;
    	}
    	int i= MathUtil.randomInt(0, objs.length-1);
    	return objs[i];
    }
    
    /**
     * Draws again until the element is not among excepts, so at least one element must stay
     * outside excepts for the loop to end.
     */
    public Object random(Object... excepts){
    	if( objs == null || objs.length < 1) {
    		return null;
    	}
    	int i= MathUtil.randomInt(0, objs.length-1);
    	Object t = objs[i];
    	while(contains(excepts,t)){
    		i= MathUtil.randomInt(0, objs.length-1);
    		t = objs[i];
    	}
    	return t;
    }   
    
    private boolean contains(Object[] os, Object t){
    	if( t == null || os == null || os.length < 1) {
    		return false;
    	}
    	for(int i = 0 ; i<os.length;i++){
    		Object s= os[i];
    		if(s.equals(t))
    			return true;
    	}
    	return false;
    }
    
    public void setIdx(int i){
    	if( i < 0 || i >= objs.length){
    		idx = 0;
    	} else {
    		this.idx = i;
    	}
    }
    
    public int getIdx(){
    	return idx;
    }
    
    public Object get(int i){
    	if( objs == null || i < 0 || i >= objs.length) {
    		return null;
    	}
    	return objs[i];
    }
    
    @Override
    public String toString() {
    	if( objs == null || objs.length < 1) {
    		return "objs is null";
    	} else {
    		StringBuilder sb = new StringBuilder();
    		sb.append("[");
    		for(int i = 0 ; i < objs.length-1 ; i++) {
    			sb.append(objs[i]).append(",");
    		}
    		sb.append(objs[objs.length-1]).append("]");
    		return sb.toString();
    	}
    }
    
    /**
     * Points the cursor at the element nearest key, keeping the first on ties; for elements 1, 2,
     * 4, 3 and key 6 the distances are 5, 4, 2, 3 and the index becomes 2. Elements must be
     * Integer.
     */
    public void updateIdx(boolean flag,Integer key) {
		this.flag = flag;
		int tmp = 99999;
		for(int i = 0; i < objs.length ; i++) {
			Integer o = (Integer)objs[i];
			int a = Math.abs(key-o);
			if( tmp > a ) {
				idx = i;
				tmp = a;
			}
		}
	}
    
    public boolean getFlag(){
    	return this.flag;
    }
    
    public void setFlag(boolean f){
    	this.flag = f;
    }
}
