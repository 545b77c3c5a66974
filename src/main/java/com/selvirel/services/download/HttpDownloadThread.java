/*
 * Runs a worker thread that takes queued request intents and fetches the address in each intent's
 * REQUEST_IP extra with an HTTP GET. A 200 response body goes to FileOperator.saveDataToSdcard,
 * under a name taken from the last path segment of that address. Producers call addRequest from
 * any thread, and run waits on a shared lock object until the queue has an entry, then handles one
 * intent per loop pass. The saved path goes to the IHttpDownloadResult callback, while a non-200
 * status or an exception broadcasts RESPONSE_ACTION_FAILD. The loop ends only when the thread is
 * interrupted.
 */
package com.selvirel.services.download;

import android.content.Context;
import android.content.Intent;

import com.selvirel.util.FileOperator;
import com.selvirel.util.Flog;

import java.io.InputStream;
import java.util.LinkedList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpDownloadThread extends Thread {
	
	 private static final String TAG = HttpDownloadThread.class.getCanonicalName();
	 
	 private static final int REQUEST_TIMEOUT = 10 * 1000;
	 private static final int SO_TIMEOUT = 10 * 1000;
	 
	 /**
	  * Every access happens inside synchronized (object), the same monitor used for wait and
	  * notify, so producers and the worker never touch the list at the same time.
	  */
	 private LinkedList<Intent> containerList = new LinkedList<Intent>();
	 private Context mContext;
	 private Object object = new Object();
	 private final IHttpDownloadResult mDownloadPathCallback;
	 
	 public HttpDownloadThread(Context con, IHttpDownloadResult downloadPathCallback) {
		 
		 this.mContext = con;
		 this.mDownloadPathCallback = downloadPathCallback;
		 
	 }
	 
	 public void addRequest(Intent intent) {
		 // A null intent is ignored, so the queue never holds null, and a null from poll can only
		 // mean the queue was empty.
		 if(null == intent) {
			 return ;
		 }
		 synchronized (object) {
			 containerList.add(intent);
			 Flog.d(this.getClass().getCanonicalName(), "addRequest containerList.size=" + containerList.size() + "  ,intent.action=" + intent.getAction());
			 object.notify();
		}
	 }
	 
	 @Override
	public void run() {
		try {
			while (true) {
				Intent intent = null;
				synchronized (object) {
					// The size check is repeated on every pass, so a spurious wakeup simply leads
					// to another wait.
					if (containerList.size() < 1) {
						Flog.d(this.getClass().getCanonicalName(), "run size containerList.size=" + containerList.size());
						object.wait();
					} else {
						Flog.d(this.getClass().getCanonicalName(), "run intent containerList.size=" + containerList.size());
						intent = containerList.poll();
					}
				}
				if (null != intent) {
					String requestIp = intent.getStringExtra("com.selvirel.activity.REQUEST_IP");
					Flog.d(TAG, "request url ="+ requestIp + "  ,action=" + intent.getAction());
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse;
					try {
						// Inside the try, so a missing or malformed address fails this request only.
						HttpGet httpGet = new HttpGet(requestIp);
						httpResponse = httpClient.execute(httpGet);
						if(httpResponse.getStatusLine().getStatusCode() == 200){
							//成功返回Entity
							HttpEntity entity = httpResponse.getEntity();
							// A 200 response with no entity reports neither success nor failure.
							if(entity != null){
								handleIntent(intent, entity.getContent(), requestIp);
							}
						} else {
							//fail
							Flog.e(TAG, "request fail states code="+ httpResponse.getStatusLine().getStatusCode());
							sendFail();
						}
						
					} catch (Exception e) {
						sendFail();
						Flog.e(TAG, "run send request exception ="+ e.toString());
					} finally {
						// Each request gets its own client, and shutting down its connection
						// manager here releases that client's connections whatever the outcome.
						httpClient.getConnectionManager().shutdown();
					}
					intent = null;
				}
				// An interrupt during this sleep or during wait ends the thread through the outer
				// catch, and any intents still queued are left unprocessed.
				sleep(100);
			}
		} catch (InterruptedException e) {
			Flog.e(TAG, "InterruptedException exception ="+ e.toString());
		}
	}
	 
	 private void sendFail() {
		 Intent failIntent =  new Intent();
		 failIntent.setAction("RESPONSE_ACTION_FAILD");
		 mContext.sendBroadcast(failIntent);
	 }
	 
	 private void handleIntent(Intent intent, InputStream is, String url) {
		 
		 // For a URL ending in /dir/file.xml, idx points at the last slash and fileName is
		 // file.xml. With no slash, idx is -1 and the whole string becomes the name.
		 int idx = url.lastIndexOf("/");
		 String fileName = url.substring(idx + 1);
		 String savePath = null;
		 savePath = FileOperator.saveDataToSdcard(FileOperator.getSinglePath(), fileName, is);
		 
		 // With no callback the file is still saved, but nobody is told its path.
		 if (null != mDownloadPathCallback) {
			 
			 this.mDownloadPathCallback.onSaveSuccess(intent, savePath);
		 }
	 }
 
}
