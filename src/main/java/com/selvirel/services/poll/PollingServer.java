/*
 * Shows a fixed notification over and over on a background thread once an intent with the polling
 * action arrives. The constructor gets the notification manager. onHandleIntent checks the action
 * and calls start, which replaces any running PollingThread with a new one. That thread posts the
 * notification under one id, then sleeps 20 seconds, round after round, until it is interrupted.
 * stop interrupts the current thread; its sleep then throws and the loop ends.
 */
package com.selvirel.services.poll;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.velvafen.spoken.R;
import com.selvirel.activity.SplashActivity;
import com.selvirel.util.Flog;

public class PollingServer {

	public static final String EXTRA_FROM_POLLING = "com.isyab.service.PollingService";

	public static final String ACTION_POLLING_REQUEST = "com.selvirel.service.PollingService.POLLING_ACTION";

	/**
	 * Posting and cancelling under this single id means each new notification replaces the last
	 * one instead of stacking up.
	 */
	private static final int POLLING_ID = 1000;

	private static final String TAG = "PollingService";

	private NotificationManager mManager;

	private PollingThread mPollingThread;

	private Notification mNotification;

	private Context mContext;

	public PollingServer(Context ctx) {
		this.mContext = ctx;
		initNotificationManager();
	}

	/**
	 * Only ACTION_POLLING_REQUEST starts polling; a null intent is logged, and any other action
	 * does nothing.
	 */
	public void onHandleIntent(Intent intent, Context ctx) {
		if (intent == null) {
			Flog.e(TAG, "onHandleIntent action=null");
			return;
		}
		String action = intent.getAction();
		if (ACTION_POLLING_REQUEST.equals(action)) {
			start();
		}
	}

	private void initNotificationManager() {
		mManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_launcher;// 通知图标
		mNotification = new Notification();
		mNotification.icon = icon;
		mNotification.tickerText = "New Message";

		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	private void showNotification() {
		// Cancelling first clears the previous round's notification before notify posts again
		// under the same id.
		mManager.cancel(POLLING_ID);
		String ticker = "selvirel";
		String title = "hello";
		String text = "bbbbb";
		int icon = R.drawable.ic_launcher;

		Intent intent = new Intent(mContext, SplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
				1, intent, 16);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				mContext).setSmallIcon(icon).setTicker(ticker).setWhen(0L)
				.setContentTitle(title).setContentText(text)
				.setContentIntent(pendingIntent).setAutoCancel(true)
				.setOngoing(false);
		mNotification = builder.build();
		mManager.notify(POLLING_ID, mNotification);
	}

	/**
	 * Interrupting the old thread before creating the new one means repeated polling requests do
	 * not keep several loops alive. The old loop ends at its next sleep.
	 */
	private void start() {
		if (mPollingThread != null) {
			mPollingThread.interrupt();
			mPollingThread = null;
		}
		mPollingThread = new PollingThread();
		mPollingThread.start();
	}

	public void stop() {
		if (mPollingThread != null) {
			mPollingThread.interrupt();
			mPollingThread = null;
		}
	}

	/**
	 * 轮询线程，每隔一段时间显示一次通知
	 */
	class PollingThread extends Thread {

		public PollingThread() {

		}

		/**
		 * Set to true by the instance initializer below, so the loop runs from the first call of
		 * run.
		 */
		private boolean isRunning;

		{
			isRunning = true;
		}

		public void stopThread(boolean stop) {
			this.isRunning = false;
		}

		@Override
		public void run() {
			// Any exception ends the loop, including the InterruptedException that sleep throws
			// after interrupt. An interrupt that lands during showNotification is still seen,
			// because sleep throws at once when the interrupt flag is set.
			while (isRunning) {
				try {
					showNotification();
					Thread.sleep(20000);
				} catch (Exception e) {
					isRunning = false;
					Flog.e(TAG, "isRunning:" + isRunning + " ,e:" + e);
				}
			}
		}
	}
}
