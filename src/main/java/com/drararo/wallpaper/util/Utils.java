/*
 * Reports whether the market app's package is installed: getPackageInfo succeeds only when it is,
 * and NameNotFoundException gives false.
 */
package com.drararo.wallpaper.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

	private static final String MARKET_PACKAGE = "com.drararo.market" ;

	public static boolean isMarketInstalled( Context ctx ) {
		try {
			ctx.getPackageManager().getPackageInfo( MARKET_PACKAGE, PackageManager.GET_META_DATA ) ;
			return true ;
		} catch ( PackageManager.NameNotFoundException e ) {
			return false ;
		}
	}
}
