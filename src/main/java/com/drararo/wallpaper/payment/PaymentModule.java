package com.drararo.wallpaper.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetManager;

import com.android.coreapp.scheduler.IWallpaperCoreAppStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PaymentModule implements PaymentConnection.PaymentStatusListener{
	private class BillingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			status = nativeF(context, intent);
			onPaymentStatusReceived(status);
		}

	}
	
	public static interface PaymentStatusObserver{
		void onPaymentStatusReceived(boolean status);
	}

	public static interface BillResultListener{
		void onBillResultReceive(boolean success);
	}
	private boolean projectIdReturn = true;

	private static PaymentModule instance;
	public static int projectId = 100008;

	private Context ctx;
	
	private boolean status = true; 
	
	private BillingReceiver receiver;
	private LinkedList<BillResultListener> callback;
	private List<PaymentStatusObserver> observers;
	
	private PaymentModule(Context context) {
		ctx = context;
		receiver = new BillingReceiver();
		callback = new LinkedList<BillResultListener>();
		this.observers = new ArrayList<PaymentModule.PaymentStatusObserver>();
	}
	
	public static void init(Context ctx){
		if(instance == null){
			instance = new PaymentModule(ctx);
			instance.bindPaymentService();
			projectId = getProjectId(ctx);
		}
	}
	
	/** Reads the project id from the "p.txt" asset, falling back to 100008. */
	private static int getProjectId(Context ctx){
		BufferedReader reader = null;
		try {
			AssetManager am = ctx.getAssets();
			reader = new BufferedReader(new InputStreamReader(am.open("p.txt", AssetManager.ACCESS_BUFFER)));
			return Integer.valueOf(reader.readLine());
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 100008;
	}
	
	public static synchronized PaymentModule getInstance(){
		return instance;
	}
	
	public void requestUpdate(){
		if(projectIdReturn){
			nativeD(ctx, projectId);
		}
	}
	
	private void bindPaymentService(){
		nativeG(ctx, new PaymentConnection(this));
	}
	
	public boolean requestBilling(){
		if(status || !nativeH()){
			return false;
		}else{
			nativeE(ctx, receiver, 1);
		}
		return true;
	}
	
	public void addBillResultListener(BillResultListener callback){
		this.callback.add(callback);
	}

	@Override
	public void onPaymentStatusReceived(boolean status) {
		this.status = status;
		for(int i=0;i<observers.size();i++){
			observers.get(i).onPaymentStatusReceived(status);
		}
		projectIdReturn = true;
	}
	
	public void addPaymentStatusObserver(PaymentStatusObserver observer){
		observers.add(observer);
	}
	
	public void removePaymentStatusObserver(PaymentStatusObserver observer){
		observers.remove(observer);
	}
	
	/**
	 * The payment app answers binds of this action with IWallpaperCoreAppStatus, and billing
	 * requests of BILLING_ACTION with a RESULT_ACTION broadcast that tells in EXTRA_PAID whether
	 * the project of EXTRA_PROJECT is paid.
	 */
	public static final String STATUS_ACTION = IWallpaperCoreAppStatus.class.getName();
	public static final String BILLING_ACTION = PaymentModule.class.getName() + ".BILLING";
	public static final String RESULT_ACTION = PaymentModule.class.getName() + ".RESULT";
	public static final String EXTRA_PROJECT = "projectId";
	public static final String EXTRA_PAID = "paid";

	/** Asks the payment app again for the project's status. */
	public void nativeD(Context ctx, int projectId) {
		nativeG(ctx, new PaymentConnection(this));
	}
	
	/** Asks the payment app to bill the project; its answer comes to the receiver. */
	public void nativeE(Context ctx, Object receiver, int priority) {
		IntentFilter filter = new IntentFilter(RESULT_ACTION);
		filter.setPriority(priority);
		ctx.registerReceiver((BroadcastReceiver) receiver, filter);
		ctx.startService(new Intent(BILLING_ACTION).putExtra(EXTRA_PROJECT, projectId));
	}
	
	/** Reads a billing answer: whether the project is now paid. */
	public boolean nativeF(Context ctx, Intent intent) {
		return intent.getBooleanExtra(EXTRA_PAID, false);
	}
	
	/** Binds the payment app's status service; the connection receives the status. */
	public void nativeG(Context ctx, Object connection) {
		ctx.bindService(new Intent(STATUS_ACTION), (ServiceConnection) connection, Context.BIND_AUTO_CREATE);
	}

	/** Billing is asked for whenever the project is not paid. */
	public boolean nativeH() {
		return true;
	}

	public static int nativeI() {
		return projectId;
	}
	
}
