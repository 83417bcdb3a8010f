package com.drararo.wallpaper.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Short sounds from raw resources, loaded once under a key and played by that key.
 */
public class SoundManager {

	private Context ctx ;
	private SoundPool pool ;
	private Map<Integer,Integer> sounds ;

	public SoundManager( Context ctx ) {
		this.ctx = ctx ;
		pool = new SoundPool( 4, AudioManager.STREAM_MUSIC, 0 ) ;
		sounds = new HashMap<Integer,Integer>() ;
	}

	/**
	 * Loading again under a key replaces the sound kept under it.
	 */
	public void load( int key, int resId ) {
		sounds.put( key, pool.load(ctx, resId, 1) ) ;
	}

	/**
	 * A key with no sound plays nothing.
	 */
	public void play( int key, float volume ) {
		Integer id = sounds.get( key ) ;
		if ( id != null ) pool.play( id, volume, volume, 1, 0, 1.0f ) ;
	}
}
