/*
 * Owns a background HttpDownloadThread, started as soon as the server is built, and feeds it
 * page-data request intents. The thread is handed this object as its IHttpDownloadResult callback.
 * When a save finishes, onSaveSuccess answers the ResultReceiver stored in the original intent
 * with the saved path or a failure code. Intents with any other action are neither queued nor
 * answered.
 */
package com.selvirel.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.selvirel.logic.BackstageLogic;
import com.selvirel.services.download.HttpDownloadThread;
import com.selvirel.services.download.IHttpDownloadResult;
import com.selvirel.util.Flog;

public class HttpDownloadServer implements IHttpDownloadResult {
    private static final String TAG = "HttpDownloadServer";

    public static final String EXTRA_FROM_HTTP_DOWNLOAD_SERVER = "com.isyab.service.EXTRA_FROM_HTTP_DOWNLOAD_SERVER";

    private HttpDownloadThread mHttpDownloadThread;

    public HttpDownloadServer(Context context) {
        this.initHttpThread(context);
    }

    private void initHttpThread(Context context) {
        if (mHttpDownloadThread == null) {
            mHttpDownloadThread = new HttpDownloadThread(context, this);
        }
        // This method is private and called only from the constructor, where the field is still
        // null, so each server creates and starts exactly one thread.
        mHttpDownloadThread.start();
    }

    public void onHandleIntent(Intent intent, Context context) {
        if (intent == null) {
            Flog.e(TAG, "onHandleIntent action=null");
            return;
        }
        final String action = intent.getAction();

        // Only the page-data action is queued; every other action is dropped here without a reply
        // to its receiver.
        if (mHttpDownloadThread != null
                && "com.selvirel.activity.REQUEST_ACTION_SPREAK_PAGE_DATA".equals(action)) {
            mHttpDownloadThread.addRequest(intent);
        }
    }

    @Override
    public void onSaveSuccess(Intent intent, String path) {
        Bundle resultData = new Bundle();
        final ResultReceiver clientReceiver = intent.getParcelableExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER");
        final String action = intent.getAction();

        // A non-null path goes back under the RESPONSE_RESULT key with RESPONSE_RESULT_CODE_OK. A
        // null path sends code 0 with no bundle. Other actions send nothing.
        if ("com.selvirel.activity.REQUEST_ACTION_SPREAK_PAGE_DATA".equals(action)) {
            if (path != null) {
                resultData.putString("com.selvirel.activity.RESPONSE_RESULT", path);
                clientReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, resultData);
            } else {
                clientReceiver.send(0, null);
            }
        }
    }

}
