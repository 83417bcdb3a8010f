/*
 * Copies native libraries from the assets libs folder into the app's data directory and loads each
 * one by absolute path with System.load. Because FORCE_UPDATE is true, every call overwrites the
 * copies before loading them. It then records the package versionCode in the "lib-version"
 * preferences. libararyNeedsUpdate compares that stored code with the current one.
 */
package com.drararo.wallpaper.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LibraryLoader {
	
	private static final String SODIR = "libs" ;
	private static final boolean FORCE_UPDATE = true ;
	
	/**
	 * Each name is the bare library name: "foo" maps to the asset libs/libfoo.so and to the file
	 * libfoo.so in the data directory. All copies finish before the first load, so a missing asset
	 * stops the call before any library is loaded.
	 */
	public static void loadLibrayFromAssets( Context ctx, String...  names ) {
		AssetManager am = ctx.getAssets() ;
		String libdir = "/data/data/" + ctx.getPackageName() ;
		try {
			boolean needs_update = FORCE_UPDATE ;
			String[] pathes = new String[names.length] ;
			for ( int i = 0 ; i < names.length ; i ++ ) {
				InputStream in = am.open(SODIR+"/lib"+names[i]+".so") ;
				try {
					pathes[i] = libdir + "/lib" + names[i] + ".so" ;
					File file = new File( pathes[i] ) ;
					// createNewFile does nothing when the file already exists; the copy then
					// overwrites it, since FileOutputStream opens without append.
					if ( needs_update || !file.exists() ) {
						file.createNewFile() ;
						copyToFile( in, file ) ;
					}
				} finally {
					in.close() ;
				}
			}
			for ( int i = 0 ; i < pathes.length ; i ++ ) {
				System.load( pathes[i] ) ;
			}
			// The version is written only after every load has succeeded, because a failing
			// System.load throws before this line.
			if ( needs_update ) updateLibraryVersion( ctx ) ;
		} catch ( IOException e ) {
			// The caller is told, as it is when System.load fails, before any native call can.
			throw (UnsatisfiedLinkError) new UnsatisfiedLinkError( e.toString() ).initCause( e ) ;
		}
	}
	
	/**
	 * Stores the current versionCode under "version"; a failed package lookup stores 0.
	 */
	private static void updateLibraryVersion( Context ctx ) {
		SharedPreferences sp = ctx.getSharedPreferences(
			"lib-version", Context.MODE_WORLD_WRITEABLE);
		SharedPreferences.Editor editor = sp.edit() ;
		editor.putInt("version", getPackageVersionCode( ctx ) ).commit() ;
	}
	
	/**
	 * True whenever the stored code differs from the current one. That includes the first run,
	 * when nothing is stored and the default 0 is read, unless the versionCode itself is 0.
	 */
	private static boolean libararyNeedsUpdate( Context ctx ) {
		SharedPreferences sp = ctx.getSharedPreferences(
			"lib-version", Context.MODE_WORLD_WRITEABLE);
		int old_version = sp.getInt("version", 0) ;
		int cur_version = getPackageVersionCode( ctx ) ;
		return cur_version != old_version ;
	}
	
	/**
	 * Returns 0 when the package info cannot be found, after printing the stack trace.
	 */
	private static int getPackageVersionCode( Context ctx ) {
		PackageManager pm = ctx.getPackageManager() ;
		int version = 0 ;
		try {
			PackageInfo pi = pm.getPackageInfo(
				ctx.getPackageName(), PackageManager.GET_META_DATA);
			version = pi.versionCode ;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version ;
	}
	
	private static void copyToFile( InputStream inputStream, File destFile )
            throws IOException {
        OutputStream out = new FileOutputStream(destFile);
        try {
            byte[] buffer = new byte[4096];
            int bytesRead;
            // Copies in 4096-byte chunks until read returns -1. The caller closes the input stream.
            while ((bytesRead = inputStream.read(buffer)) >= 0) {
                out.write(buffer, 0, bytesRead);
            }
        } finally {
            out.close();
        }
    }
}
