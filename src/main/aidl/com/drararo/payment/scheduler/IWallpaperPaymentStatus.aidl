package com.drararo.payment.scheduler;

/** The older payment status interface that PaymentConnection falls back to. */
interface IWallpaperPaymentStatus {
	boolean status(int type, int projectId);
}
