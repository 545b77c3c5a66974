/*
 * Wraps each non-null intent, together with the caller's context and the ResultReceiver found in
 * its extras, in an ObtainResourceTask and queues it on the scheduler supplied at construction.
 */
package com.selvirel.services;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.util.Log;

import com.selvirel.services.scheduler.Scheduler;
import com.selvirel.services.task.ObtainResourceTask;

/**
 * Hands incoming resource requests to the scheduler as ObtainResourceTask
 * instances.
 * 
 */
public class ObtainResourceServer {

	private static final String TAG = "ObtainResourceService";

	private final Scheduler mObtainResourceScheduler;
	
	public static final String EXTRA_FROM_OBTAIN_RESOURCE = "com.isyab.service.ObtainResourceService";

	public ObtainResourceServer(Scheduler scheduler) {
		mObtainResourceScheduler = scheduler;
	}

	public void onHandleIntent(Intent intent, Context context) {

		// A null intent is only logged and no task is queued.
		if (intent == null) {
			Log.e(TAG, "onHandleIntent action=null");
		} else {
			// getParcelableExtra returns null when the extra is absent, so the task may receive a
			// null receiver.
			ResultReceiver receiver = (ResultReceiver)intent.getParcelableExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER");
			mObtainResourceScheduler.addTask(new ObtainResourceTask(context, intent, receiver));
		}
	}
}
