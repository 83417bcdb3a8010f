/*
 * Static, reference-counted cache of decoded bitmaps, with one map keyed by resource id and one
 * keyed by asset file name. init must run first: it sets the context, creates both maps and stores
 * the AssetManager that nativeB and nativeC use. A get call either returns the cached bitmap and
 * increments its count, or decodes the image and stores it with count 1. A release call decrements
 * the count, and at zero it removes the entry and recycles the bitmap, after which holders must
 * not draw it.
 */
package com.drararo.wallpaper.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ImageCache {
	
	/**
	 * Pairs a bitmap with its use count; the constructor's increment starts every record at 1 for
	 * the caller that created it.
	 */
	private static class BitmapRecord {
		Bitmap bitmap ;
		int count ;
		
		public BitmapRecord( Bitmap bitmap ) {
			this.bitmap = bitmap ;
			count ++ ;
		}
	}

	private static Context mCtx ;
	private static Map<Integer,BitmapRecord> mTable ;
	private static Map<String,BitmapRecord> mTable2 ;
	
	public static void init( Context ctx ) {
		mCtx = ctx ;
		mTable = new HashMap<Integer,BitmapRecord>() ;
		mTable2 = new HashMap<String,BitmapRecord>() ;
		nativeA( ctx ) ;
	}
	
	/**
	 * Resolves the id through Resources.getValue to an asset cookie and file path, then loads that
	 * file with nativeB. It shares mTable with getCacheBitmap, so either call with the same id
	 * returns the same cached bitmap.
	 */
	public static Bitmap getEncryptBitmap( int resId ) {
		Bitmap bitmap = null ;
		if ( mTable.containsKey(resId) ) {
			BitmapRecord rec = mTable.get(resId) ;
			rec.count ++ ;
			bitmap = rec.bitmap ;
		} else {
			Resources res = mCtx.getResources() ;
			TypedValue value = new TypedValue() ;
			res.getValue(resId, value, true);
			bitmap = nativeB( value.assetCookie, value.string.toString() ) ;
			mTable.put(resId, new BitmapRecord(bitmap)) ;
		}
		return bitmap ;
	}
	
	public static Bitmap getEncryptBitmapFromAssets(String fname) {
		Bitmap bitmap = null ;
		if ( mTable2.containsKey(fname) ) {
			BitmapRecord rec = mTable2.get(fname) ;
			rec.count ++ ;
			bitmap = rec.bitmap ;
		} else {
			bitmap = nativeC(fname) ;
			mTable2.put(fname, new BitmapRecord(bitmap)) ;
		}
		return bitmap ;
	}
	
	/**
	 * Linear search using equals over the id map; returns -1 when the bitmap was not loaded by id.
	 */
	public static int getBitmapResId( Bitmap bitmap ) {
		Set<Integer> keys = mTable.keySet() ;
		for ( int key : keys ) {
			BitmapRecord rec = mTable.get(key) ;
			if ( rec.bitmap.equals(bitmap) ) return key ;
		}
		return -1 ;
	}
	
	/**
	 * The same search over the asset-name map; returns null when the bitmap is not found.
	 */
	public static String getBitmapName( Bitmap bitmap ) {
		Set<String> keys = mTable2.keySet() ;
		for ( String name : keys ) {
			BitmapRecord rec = mTable2.get(name) ;
			if ( rec.bitmap.equals(bitmap) ) return name ;
		}
		return null ;
	}
	
	/**
	 * A resource that cannot be read surfaces as IllegalStateException carrying the id.
	 */
	public static Bitmap getCacheBitmap( int resId ) {
		Bitmap bitmap = null ;
		if ( mTable.containsKey(resId) ) {
			BitmapRecord rec = mTable.get(resId) ;
			rec.count ++ ;
			bitmap = rec.bitmap ;
		} else {
			try {
				bitmap = decode( mCtx.getResources().openRawResource(resId) ) ;
			} catch ( IOException e ) {
				throw new IllegalStateException( String.valueOf(resId), e ) ;
			}
			mTable.put(resId, new BitmapRecord(bitmap)) ;
		}
		return bitmap ;
	}
	
	/**
	 * Checks the id map first, then the name map. Returning right after a remove ends the
	 * iteration before the changed key set is read again. While a count stays above zero the loops
	 * go on, so a bitmap held under several keys is decremented under each one.
	 */
	public static void release( Bitmap bitmap ) {
		Set<Integer> keys = mTable.keySet() ;
		for ( Integer key : keys ) {
			BitmapRecord rec = mTable.get(key) ;
			if ( rec.bitmap == bitmap ) {
				rec.count -- ;
				if ( rec.count <= 0 ) {
					remove(key) ;
					return ;
				}
			}
		}
		
		Set<String> keys2 = mTable2.keySet() ;
		for ( String key : keys2 ) {
			BitmapRecord rec = mTable2.get(key) ;
			if ( rec.bitmap == bitmap ) {
				rec.count -- ;
				if ( rec.count <= 0 ) {
					remove(key) ;
					return ;
				}
			}
		}
	}
	
	/**
	 * Scans the keys for a match instead of looking the id up directly. The break right after a
	 * possible remove stops the iteration before the changed key set is read again, and an id that
	 * is not cached is ignored.
	 */
	public static void release( int resId ) {
		Set<Integer> keys = mTable.keySet() ;
		for ( Integer key : keys ) {
			if ( key != resId ) continue ;
			BitmapRecord rec = mTable.get(key) ;
			rec.count -- ;
			if ( rec.count <= 0 ) {
				remove(key) ;
			}
			break ;
		}
	}
	
	public static void release( String name ) {
		Set<String> keys = mTable2.keySet() ;
		for ( String key : keys ) {
			if ( !key.equals(name) ) continue ;
			BitmapRecord rec = mTable2.get(key) ;
			rec.count -- ;
			if ( rec.count <= 0 ) {
				remove(key) ;
			}
			break ;
		}
	}
	
	/**
	 * Drops the entry whatever its count and recycles the bitmap, so no holder may draw it
	 * afterwards; an id that is not cached is ignored.
	 */
	public static void remove( int resId ) {
		BitmapRecord rec = mTable.remove(resId) ;
		if ( rec != null ) rec.bitmap.recycle() ;
	}
	
	public static void remove( String name ) {
		BitmapRecord rec = mTable2.remove(name) ;
		if ( rec != null ) rec.bitmap.recycle() ;
	}
	
	/**
	 * Recycles each id-keyed bitmap, empties that map and drops the context, so init must be
	 * called again before any further load.
	 */
	public static void destroy() {
		for ( int key : mTable.keySet() ) {
			BitmapRecord rec = mTable.get(key) ;
			rec.bitmap.recycle() ;
		}
		mTable.clear();
		mCtx = null ;
	}
	
	private static AssetManager mAssets ;

	/**
	 * Stores the context's AssetManager for nativeB and nativeC; init calls it.
	 */
	public static void nativeA( Context ctx ) {
		mAssets = ctx.getAssets() ;
	}

	/**
	 * Loads the image file that a resource resolved to, from the package the cookie names.
	 */
	public static Bitmap nativeB( int assetCookie, String input ) {
		try {
			return decode( mAssets.openNonAsset(assetCookie, input) ) ;
		} catch ( IOException e ) {
			throw new IllegalStateException( input, e ) ;
		}
	}

	/**
	 * Loads an image from assets/.
	 */
	public static Bitmap nativeC( String fname ) {
		try {
			return decode( mAssets.open(fname) ) ;
		} catch ( IOException e ) {
			throw new IllegalStateException( fname, e ) ;
		}
	}

	/**
	 * The stream is closed even when decoding throws. BitmapFactory.decodeStream returns null,
	 * rather than throwing, for data it cannot decode.
	 */
	private static Bitmap decode( InputStream in ) throws IOException {
		try {
			return BitmapFactory.decodeStream( in ) ;
		} finally {
			in.close() ;
		}
	}
}
