/*
 * Wraps each routed request intent in a GeneralRequestTask and queues that task on the Scheduler
 * given at construction. The task also gets the context and the ResultReceiver found in the
 * intent's extras. The action is never inspected here, so one instance serves every request kind
 * that SelviRelService routes to it.
 */
package com.selvirel.services;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.util.Log;

import com.selvirel.services.scheduler.Scheduler;
import com.selvirel.services.task.GeneralRequestTask;

public class GeneralRequestServer {
    private static final String TAG = "GeneralRequestServer";

    public static final String EXTRA_FROM_LOGIN_REGISTER = "com.isyab.service.LoginRegisterService";
    
    private final Scheduler mLoginRegisterScheduler;
    
    public GeneralRequestServer(Scheduler scheduler) {
        mLoginRegisterScheduler = scheduler;
    }
    
    public void onHandleIntent(Intent intent, Context context) {
        if (intent == null) {
            Log.e(TAG, "onHandleIntent action=null");
            return;
        }
        
        // A missing receiver extra yields null, and the task is built with that null as is.
        ResultReceiver clientReceiver = intent.getParcelableExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER");
        GeneralRequestTask registrationTask = new GeneralRequestTask(context, intent, clientReceiver);
        mLoginRegisterScheduler.addTask(registrationTask);
    }
}
