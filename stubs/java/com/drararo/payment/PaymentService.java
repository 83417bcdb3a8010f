package com.drararo.payment;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.coreapp.scheduler.IWallpaperCoreAppStatus;
import com.drararo.wallpaper.payment.PaymentModule;

/**
 * Stand-in for the payment app that PaymentModule talks to, a billing service outside this
 * program. It answers the status binding (IWallpaperCoreAppStatus) and billing requests, and the
 * answer is always unpaid.
 */
public class PaymentService extends Service {

	private final IWallpaperCoreAppStatus.Stub status = new IWallpaperCoreAppStatus.Stub() {
		@Override
		public boolean status(int type, int projectId) {
			return isPaid(projectId);
		}
	};

	/** Whether the project is paid for: never, here. */
	protected boolean isPaid(int projectId) {
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return status;
	}

	/** A billing request is answered at once with the project's status. */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean paid = isPaid(intent.getIntExtra(PaymentModule.EXTRA_PROJECT, 0));
		sendBroadcast(new Intent(PaymentModule.RESULT_ACTION).putExtra(PaymentModule.EXTRA_PAID, paid));
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
