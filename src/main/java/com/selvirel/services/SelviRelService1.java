/*
 * Runs as a start-only Android service that listens for a fixed set of request broadcast actions
 * and passes each received intent to one HttpRequestHandlerThread. onCreate registers the
 * receiver, starts a one-off thread calling FileOperator.saveModelToSdcard, and then starts the
 * HTTP thread. onDestroy unregisters the receiver and interrupts that thread. The receiver and the
 * thread are the only state these lifecycle callbacks share.
 */
package com.selvirel.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.selvirel.logic.HttpRequestHandlerThread;
import com.selvirel.util.FileOperator;
import com.selvirel.util.Flog;

public class SelviRelService1 extends Service {

	private final String TAG;

	private BroadcastReceiver selviRelReceiver = null;

	private HttpRequestHandlerThread mHttpRequestHandlerThread = null;

	public SelviRelService1() {
		TAG = SelviRelService1.class.getCanonicalName();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can start this service but cannot bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Flog.d(TAG, "SelviRelService oncreate");

		// Only broadcasts with one of the actions added below reach doReceive; an action missing
		// from this list is never forwarded to the HTTP thread.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selvirel.activity.StartActivity.REQUEST_ACTION_INSTITUTION");
		filter.addAction("com.selvirel.activity.MainActivity.REQUEST_ACTION_DIALY_URL");
		filter.addAction("com.selvirel.activity.MainActivity.REQUEST_ACTION_RECOMMEND_URL");
		filter.addAction("com.selvirel.activity.MainActivity.REQUEST_ACTION_RECOMMEND_PIC");
		filter.addAction("com.selvirel.activity.MyReadCourseActivity.REQUEST_ACTION_MY_COURSE_URL");
		filter.addAction("com.selvirel.activity.TotalSpeakCourseActivity.REQUEST_ACTION_MORE_SPREAK_PKG_URL");
		filter.addAction("com.selvirel.activity.TotalReadCourseActivity.REQUEST_ACTION_MORE_READ_PKG_URL");
		filter.addAction("com.selvirel.activity.SpreakSingleActivity.REQUEST_ACTION_SINGLE_SPREAK_XML_URL");
		filter.addAction("com.selvirel.activity.SpreakSingleActivity.REQUEST_ACTION_SINGLE_SPREAK_WAV_URL");
		filter.addAction("com.selvirel.activity.SpreakSingleActivity.REQUEST_ACTION_SINGLE_SPREAK_LES_URL");
		filter.addAction("com.selvirel.activity.TotalCourseAdapter.REQUEST_ACTION_TOTAL_PKG_FILE_URL");
		filter.addAction("com.selvirel.activity.REQUEST_ACTION_CONVER_PATH_URL");

		filter.addAction("com.selvirel.activity.StartActivity.REQUEST_ACTION_INSTITUTION_NEW");
		filter.addAction("com.selvirel.activity.RegistrationActivity.REQUEST_ACTION_REGISTRATION");
		filter.addAction("com.selvirel.activity.LoginActivity.REQUEST_ACTION_LOGIN");

		selviRelReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				doReceive(intent);

			}
		};
		// On API 33 and above the flagged overload is used with RECEIVER_NOT_EXPORTED, so
		// broadcasts from other apps are not delivered to this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(selviRelReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(selviRelReceiver, filter);
		}

		// onCreate runs on the main thread, so this call is moved to its own thread and does not
		// hold up service creation.
		new Thread() {
			@Override
			public void run() {
				FileOperator.saveModelToSdcard(SelviRelService1.this);
			}
		}.start();

		initHttpThread(getApplicationContext());

	}

	private void doReceive(Intent intent) {
		String action = intent.getAction();
		Flog.d(TAG, "onReceive action=" + action);
		if (action == null) {
			Flog.d(TAG, "onReceive action == null and return");
			return;
		}
		// Intents that arrive while no HTTP thread exists are dropped without any reply.
		if (mHttpRequestHandlerThread != null) {
			Flog.d(TAG, "onReceive mHttpRequestHandlerThread.addRequest()");
			mHttpRequestHandlerThread.addRequest(intent);
		}
	}

	private void initHttpThread(Context context) {
		// Thread.start throws IllegalThreadStateException if called twice on one Thread. This is
		// reached once per onCreate, and onCreate runs once per service instance.
		if (mHttpRequestHandlerThread == null) {
			mHttpRequestHandlerThread = new HttpRequestHandlerThread(context);
		}
		mHttpRequestHandlerThread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Flog.d(TAG, "SelviRelService onDestroy selviRelReceiver=" + selviRelReceiver);
		// Clearing the field after unregistering keeps a repeated call from unregistering twice,
		// which would throw IllegalArgumentException.
		if (selviRelReceiver != null) {
			unregisterReceiver(selviRelReceiver);
			selviRelReceiver = null;
		}
		exitThread();
	}

	/**
	 * This only requests an interrupt; whether the thread stops depends on how
	 * HttpRequestHandlerThread handles it. The field is kept, so the same thread object is still
	 * referenced afterwards.
	 */
	public void exitThread() {
		try {
			 if(mHttpRequestHandlerThread!=null){
			        mHttpRequestHandlerThread.interrupt();
			 }
		} catch (Exception e) {
			 Flog.d(TAG, "exception e=" + e.toString());
		}
	}
}
