/*
 * Passes the bound payment service's status, read with a fixed argument pair, to the one listener
 * given at construction. It tries IWallpaperCoreAppStatus first and falls back to
 * IWallpaperPaymentStatus if that call throws. If both throw, it reports true.
 */
package com.drararo.wallpaper.payment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.coreapp.scheduler.IWallpaperCoreAppStatus;
import com.drararo.payment.scheduler.IWallpaperPaymentStatus;

public class PaymentConnection implements ServiceConnection{
	
	public static interface PaymentStatusListener{
		void onPaymentStatusReceived(boolean status);
	}

	private PaymentStatusListener callback;
	
	public PaymentConnection(PaymentStatusListener callback) {
		this.callback = callback;
	}

	public void onServiceConnected(ComponentName name, IBinder binder) {
		try{
			IWallpaperCoreAppStatus s = IWallpaperCoreAppStatus.Stub.asInterface(binder);
			callback.onPaymentStatusReceived(s.status(1, 99999));
		}catch(Exception e){
			// fall back to the older payment service interface
			try{
				IWallpaperPaymentStatus s = IWallpaperPaymentStatus.Stub.asInterface(binder);
				callback.onPaymentStatusReceived(s.status(1, 99999));
			}catch(Exception ex){
				// Neither interface answered, so the listener gets true and is always sent a
				// result on connect.
				callback.onPaymentStatusReceived(true);
			}
		}
	}

	/**
	 * Nothing happens on disconnect, and a status already sent to the listener is left as it is.
	 */
	public void onServiceDisconnected(ComponentName name) {
	}

}
