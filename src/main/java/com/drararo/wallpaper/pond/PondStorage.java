/*
 * Persists a pond scene's background id and a numbered list of roles through the Storage base, in
 * the store named by STORAGE. Each role is saved under ROLE_PREFIX plus a running index, and
 * ROLE_COUNT records how many slots are in use. A count of -1 from getRoleCount means no count was
 * ever written. getRoleList reads keys 0 to count-1 back in order, and clearRoles removes those
 * keys and sets the count to 0.
 */
package com.drararo.wallpaper.pond;

import android.content.Context;

import com.drararo.wallpaper.Scene;
import com.drararo.wallpaper.StorableRole;
import com.drararo.wallpaper.util.Storage;

import java.util.ArrayList;
import java.util.List;

public class PondStorage extends Storage {
	
	private static final String STORAGE = "pond" ;
	private static final String BACKGROUND = "background" ;
	
	static final String ROLE_PREFIX = "role" ;
	static final String ROLE_COUNT = "_role_count" ;
	
	public PondStorage( Context ctx ) {
		super(ctx,STORAGE);
	}

	public void persistBackground( int resId ) {
		putInt(BACKGROUND,resId);
	}
	
	public int getBackgroundIndex() {
		return getInt(BACKGROUND,-1);
	}

	/**
	 * Writes the role under the next free index, e.g. "role2" when the count is 2. The count is
	 * bumped only if persist reports success, so the next call reuses the same slot after a failed
	 * write.
	 */
	public void persistRole( StorableRole role ) {
		int count = getRoleCount() ;
		// A missing count (-1) is written as 0 first, so the increment that follows yields 1, not
		// 0.
		if ( count < 0 ) {
			count = 0 ;
			putInt(ROLE_COUNT,count);
		}
		String name = ROLE_PREFIX + count ;
		if ( persist(name, role) ) incRoleCount() ;
	}
	
	/**
	 * Returns null, not an empty list, when no count has ever been stored; after clearRoles it
	 * returns an empty list. Each entry comes from getStorableInstance with the scene and
	 * Scene.class passed along, and is cast to StorableRole.
	 */
	public List<StorableRole> getRoleList( Scene scene ) {
		List<StorableRole> list = null ;
		int count = getRoleCount() ;
		if ( count >= 0 ) {
			list = new ArrayList<StorableRole>(count) ;
			for ( int i = 0 ; i < count ; i ++ ) {
				String name = ROLE_PREFIX + i ;
				Object role = getStorableInstance(
					name, Scene.class, scene ) ;
				list.add((StorableRole)role);
			}
		}
		return list ;
	}
	
	/**
	 * With no stored count the loop does not run, but the count is still written as 0.
	 */
	public void clearRoles() {
		int count = getRoleCount() ;
		for ( int i = 0 ; i < count ; i ++ ) {
			String name = ROLE_PREFIX + i ;
			remove(name) ;
		}
		putInt(ROLE_COUNT,0);
	}
	
	public int getRoleCount() {
		return getInt(ROLE_COUNT,-1);
	}
	
	void incRoleCount() {
		putInt(ROLE_COUNT,getRoleCount()+1);
	}
}
