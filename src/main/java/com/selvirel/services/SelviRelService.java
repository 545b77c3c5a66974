/*
 * A started service that receives the request intents built by SelviRelRequestHelper and hands
 * each one to one of four servers by checking marker extras. The general-request and resource
 * servers share one Scheduler, which onCreate starts before either server is built. The download
 * and polling servers are built from the service itself. onDestroy stops the polling server and
 * then the scheduler.
 */
package com.selvirel.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.selvirel.services.poll.PollingServer;
import com.selvirel.services.scheduler.Scheduler;
import com.selvirel.util.FileOperator;

public class SelviRelService extends Service {
    private static final String TAG = "SelviRelService";
    
    private GeneralRequestServer mLoginRegisterService;
    private ObtainResourceServer mObtainResourceService;
    private HttpDownloadServer mHttpDownloadServer;
    private PollingServer mPollingServer;
    private Scheduler mScheduler;
    
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, so clients reach it only by starting
        // it with an intent.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mScheduler = new Scheduler();
        mScheduler.start();
        mLoginRegisterService = new GeneralRequestServer(mScheduler);
        mObtainResourceService = new ObtainResourceServer(mScheduler);
        mHttpDownloadServer = new HttpDownloadServer(this);
        mPollingServer = new PollingServer(this);
        
        // The model save runs on its own thread so that onCreate returns without waiting for it.
        new Thread() {
            @Override
            public void run() {
                FileOperator.saveModelToSdcard(SelviRelService.this);
            }
        }.start();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent == null) {
            Log.e(TAG, "service intent = null");
            return;
        }

        // route the request by the marker extra that the helper attached
        if (intent.hasExtra(GeneralRequestServer.EXTRA_FROM_LOGIN_REGISTER)) {
            mLoginRegisterService.onHandleIntent(intent, this);
        } else if (intent.hasExtra("com.isyab.service.ObtainResourceService")) {
            mObtainResourceService.onHandleIntent(intent, this);
        } else if (intent.hasExtra(HttpDownloadServer.EXTRA_FROM_HTTP_DOWNLOAD_SERVER)) {
            mHttpDownloadServer.onHandleIntent(intent, this);
        } else if (intent.hasExtra("com.isyab.service.PollingService")) {
            mPollingServer.onHandleIntent(intent, this);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPollingServer.stop();
        if (mScheduler != null) {
            mScheduler.stop();
        }
    }

}
