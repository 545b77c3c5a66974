/*
 * Runs one background worker that takes queued Android intents, turns each into an HTTP POST and
 * reports the outcome as broadcasts limited to this app's package. Callers enqueue with
 * addRequest, and run waits on a shared monitor until the queue has an entry, then polls one
 * intent and passes it to sendRequest outside the lock. sendRequest builds a form body for
 * registration and login, or attaches the stored cookie for other actions. setPostConfig then
 * executes the request, stores any Set-Cookie headers and dispatches by action: login and
 * registration bodies are broadcast as text, while other recognized actions save the body to a
 * file and broadcast its path.
 */
package com.selvirel.logic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selvirel.util.AccountUtils;
import com.selvirel.util.FileDataUtil;
import com.selvirel.util.FileOperator;
import com.selvirel.util.Flog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpRequestHandlerThread extends Thread {
	private static final String TAG = HttpRequestHandlerThread.class
			.getCanonicalName();
	/**
	 * Both timeouts are in milliseconds, 10 * 1000 = 10 seconds; getHttpClient uses them for
	 * connecting and for waiting on socket reads.
	 */
	private static final int REQUEST_TIMEOUT = 10 * 1000;
	private static final int SO_TIMEOUT = 10 * 1000;

	/**
	 * FIFO queue of pending requests; every read and write of it happens while holding object.
	 */
	private LinkedList<Intent> containerList = new LinkedList<Intent>();
	/**
	 * Monitor shared by addRequest and run: the producer notifies on it and the worker waits on
	 * it.
	 */
	private Object object = new Object();
	/**
	 * Replaced with a new Intent before each broadcast is built, so extras never carry over from
	 * one request to the next.
	 */
	private Intent mIntent = null;
	private Context mContext;

	public HttpRequestHandlerThread(Context con) {
		mContext = con;
	};

	/**
	 * Null intents are dropped. The worker checks the size and calls wait inside one synchronized
	 * block, and here the add and notify happen under the same lock, so a request added just
	 * before the worker waits cannot be missed.
	 */
	public void addRequest(Intent intent) {
		if (intent != null) {
			synchronized (object) {
				containerList.add(intent);
				Flog.d(getClass().getCanonicalName(),
						"addRequest containerList.size=" + containerList.size()
								+ "  ,intent.action=" + intent.getAction());
				object.notify();
			}
		}
	}

	/**
	 * Each pass either waits on an empty queue or polls exactly one intent, so after a wake-up the
	 * loop goes round again and rechecks the size before polling. The 100 ms sleep follows every
	 * pass, including passes that only waited.
	 */
	@Override
	public void run() {
		try {
			Intent intent = null;
			while (true) {
				synchronized (object) {
					if (containerList.size() < 1) {
						Flog.d(getClass().getCanonicalName(),
								"run size containerList.size="
										+ containerList.size());
						// wait releases the lock so addRequest can enqueue; intent stays null on
						// this pass.
						object.wait();
					} else {
						Flog.d(getClass().getCanonicalName(),
								"run intent containerList.size="
										+ containerList.size());
						intent = containerList.poll();
					}
				}

				// The network call runs outside the synchronized block, so addRequest is not
				// blocked during a slow request.
				if (intent != null) {
					sendRequest(intent);
					intent = null;
				}
				sleep(100);
			}

		} catch (InterruptedException e) {
			// An interrupt during wait or sleep ends the loop and the thread, and anything still
			// queued is never sent.
			Flog.e("HttpRequestHandlerThread run", "InterruptedException exception ="
					+ e.toString());
		}

	}

	/**
	 * Returns early on a null response; otherwise passes the entity content to the two-argument
	 * handleIntent, and any exception there is only logged.
	 */
	private void handleResponseResult(Intent intent, HttpResponse response) {
		if (response == null) {
			Flog.e(TAG, "showResponseResult response = null");
			return;
		}
		HttpEntity responseEntity = response.getEntity();
		StringBuffer sb = null;
		try {
			responseEntity.consumeContent();
			InputStream instream = responseEntity.getContent();
			handleIntent(intent, instream);

		} catch (Exception e) {
			Flog.e(TAG, "handleResponseResult err:" + e);

		}
		Flog.d(TAG, "post read result:" + sb.toString());

	}

	/**
	 * Only the registration request action is handled here: the stream is saved in the root
	 * directory under FileOperator.getMainFileName(). For any other action saveFileName and
	 * backAction stay null, so nothing is broadcast.
	 */
	private void handleIntent(Intent intent, InputStream instream) {
		String action = intent.getAction();
		String saveFileName = null;
		String backAction = null;
		mIntent = new Intent();
		if ("com.selvirel.activity.RegistrationActivity.REQUEST_ACTION_REGISTRATION".equals(action)) {
			String saveFileError = FileOperator.getMainFileName();
			saveFileName = FileOperator.saveDataToSdcard(FileOperator.getRoot(),
					saveFileError, instream);
			backAction = "com.selvirel.activity.RegistrationActivity.RESPONSE_ACTION_REGISTRATION";
		}
		// A broadcast goes out only when both a save path and a response action exist, so a null
		// or empty return from saveDataToSdcard suppresses it.
		if (!TextUtils.isEmpty(saveFileName)
				&& !TextUtils.isEmpty(backAction)
				) {
			mIntent.setAction(backAction);
			mIntent.putExtra("com.selvirel.activity.RESPONSE_SAVE_PATH", saveFileName);
			// setPackage limits delivery to receivers inside this app.
			mIntent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(mIntent);
		}

	}
	/**
	 * Maps each request action to a target directory, a file name and a response action. The _NEW
	 * institution action passes the stream to FileDataUtil.parseLoginNewData and sets no
	 * backAction, so no broadcast follows it. Unmatched actions also broadcast nothing.
	 */
	private void handleIntent(Intent intent, InputStream instream,
			String requestPath) {
		String action = intent.getAction();
		String saveFileName = null;
		String backAction = null;
		mIntent = new Intent();
		if ("com.selvirel.activity.StartActivity.REQUEST_ACTION_INSTITUTION".equals(action)) {
			String saveFileError = FileOperator.getMainFileName();
			saveFileName = FileOperator.saveDataToSdcard(FileOperator.getRoot(),
					saveFileError, instream);
			backAction = "com.selvirel.activity.StartActivity.RESPONSE_ACTION_INSTITUTION";
		} else if ("com.selvirel.activity.StartActivity.REQUEST_ACTION_INSTITUTION_NEW".equals(action)) {
			FileDataUtil.parseLoginNewData(mContext, instream);

		} else if ("com.selvirel.activity.MainActivity.REQUEST_ACTION_DIALY_URL".equals(action)) {
			String result = requestPath.substring(
					requestPath.lastIndexOf("/") + 1, requestPath.length());
			saveFileName = FileOperator.saveDataToSdcard(FileOperator.getRoot(),
					result, instream);
			backAction = "com.selvirel.activity.MainActivity.RESPONSE_ACTION_DIALY_URL";
		} else if ("com.selvirel.activity.MainActivity.REQUEST_ACTION_RECOMMEND_URL".equals(action)) {
			backAction = "com.selvirel.activity.MainActivity.RESPONSE_ACTION_RECOMMEND_URL";
			String result = requestPath.substring(
					requestPath.lastIndexOf("/") + 1, requestPath.length());
			saveFileName = FileOperator.saveDataToSdcard(FileOperator.getRoot(),
					result, instream);
		} else if ("com.selvirel.activity.MainActivity.REQUEST_ACTION_RECOMMEND_PIC".equals(action)) {
			backAction = "com.selvirel.activity.MainActivity.RESPONSE_ACTION_RECOMMEND_PIC";
			String result = requestPath.substring(
					requestPath.lastIndexOf("/") + 1, requestPath.length());
			// Pictures go to the cover directory. Course, single-lesson and cover-path downloads
			// use their own directories, and every other branch uses the root.
			saveFileName = FileOperator.saveDataToSdcard(
					FileOperator.getCoverPath(), result, instream);
			// Copies the request's integer extra (default 0) into the response, so the receiver
			// gets back the value it sent.
			mIntent.putExtra("com.selvirel.activity.MainActivity.ARGUMENT_RECOMMEND_PIC", intent
					.getIntExtra("com.selvirel.activity.MainActivity.ARGUMENT_RECOMMEND_PIC", 0));
		} else if ("com.selvirel.activity.MyReadCourseActivity.REQUEST_ACTION_MY_COURSE_URL".equals(action)) {
			backAction = "com.selvirel.activity.MyReadCourseActivity.RESPONSE_ACTION_MY_COURSE_URL";
			String result = requestPath.substring(
					requestPath.lastIndexOf("/") + 1, requestPath.length());
			saveFileName = FileOperator.saveDataToSdcard(
					FileOperator.getCoursePath(), result, instream);
		}
		/** 口语总训练 */
		else if ("com.selvirel.activity.TotalSpeakCourseActivity.REQUEST_ACTION_MORE_SPREAK_PKG_URL"
				.equals(action)) {
			backAction = "com.selvirel.activity.TotalSpeakCourseActivity.RESPONSE_ACTION_MORE_SPREAK_PKG_URL";
			String result = requestPath.substring(
					requestPath.lastIndexOf("/") + 1, requestPath.length());
			saveFileName = FileOperator.saveDataToSdcard(FileOperator.getRoot(),
					result, instream);
		}
		/** 阅读总训练 */
		else if ("com.selvirel.activity.TotalReadCourseActivity.REQUEST_ACTION_MORE_READ_PKG_URL".equals(action)) {
			backAction = "com.selvirel.activity.TotalReadCourseActivity.RESPONSE_ACTION_MORE_READ_PKG_URL";
			String result = requestPath.substring(
					requestPath.lastIndexOf("/") + 1, requestPath.length());
			saveFileName = FileOperator.saveDataToSdcard(FileOperator.getRoot(),
					result, instream);
		}
		/** 单课训练,下载xml相关 */
		else if ("com.selvirel.activity.SpreakSingleActivity.REQUEST_ACTION_SINGLE_SPREAK_XML_URL"
				.equals(action)) {
			backAction = "com.selvirel.activity.SpreakSingleActivity.RESPONSE_ACTION_SINGLE_SPREAK_XML_URL";
			String result = requestPath.substring(
					requestPath.lastIndexOf("/") + 1, requestPath.length());
			saveFileName = FileOperator.saveDataToSdcard(
					FileOperator.getSinglePath(), result, instream);
		}
		/** 单课训练,下载语音文件相关 */
		else if ("com.selvirel.activity.SpreakSingleActivity.REQUEST_ACTION_SINGLE_SPREAK_WAV_URL"
				.equals(action)) {
			backAction = "com.selvirel.activity.SpreakSingleActivity.RESPONSE_ACTION_SINGLE_SPREAK_WAV_URL";
			String result = requestPath.substring(
					requestPath.lastIndexOf("/") + 1, requestPath.length());
			saveFileName = FileOperator.saveDataToSdcard(
					FileOperator.getSinglePath(), result, instream);
		}
		/** 单课训练,下载课程文件相关 */
		else if ("com.selvirel.activity.SpreakSingleActivity.REQUEST_ACTION_SINGLE_SPREAK_LES_URL"
				.equals(action)) {
			backAction = "com.selvirel.activity.SpreakSingleActivity.RESPONSE_ACTION_SINGLE_SPREAK_LES_URL";
			String result = requestPath.substring(
					requestPath.lastIndexOf("/") + 1, requestPath.length());
			saveFileName = FileOperator.saveDataToSdcard(
					FileOperator.getSinglePath(), result, instream);
		} else if ("com.selvirel.activity.REQUEST_ACTION_CONVER_PATH_URL"
				.equals(action)) {
			backAction = "com.selvirel.activity.RESPONSE_ACTION_CONVER_PATH_URL";
			String result = requestPath.substring(
					requestPath.lastIndexOf("/") + 1, requestPath.length());
			saveFileName = FileOperator.saveDataToSdcard(
					FileOperator.getCoverPath(), result, instream);
		}
		if (!TextUtils.isEmpty(saveFileName)
				&& !TextUtils.isEmpty(backAction)
				) {
			mIntent.setAction(backAction);
			mIntent.putExtra("com.selvirel.activity.RESPONSE_SAVE_PATH", saveFileName);
			mIntent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(mIntent);
		}
	}

	/**
	 * The target URL comes from the REQUEST_IP extra. Any exception from building the entity,
	 * executing the request or handling the response is caught here and turns into a
	 * RESPONSE_ACTION_NETWORK_ERR broadcast, so callers should listen for that as well as for
	 * their own response action.
	 */
	private void sendRequest(Intent intent) {
		String action = intent.getAction();
		try {
			UrlEncodedFormEntity formentity = null;
			String baseURL = intent
					.getStringExtra("com.selvirel.activity.REQUEST_IP");
			Flog.d(TAG, "sendRequest baseURL:" + baseURL);
			// A missing or malformed URL makes the HttpPost constructor throw, which ends in the
			// network-error broadcast.
			HttpPost httpPost = new HttpPost(baseURL);
			if (TextUtils.equals(action,
					"com.selvirel.activity.RegistrationActivity.REQUEST_ACTION_REGISTRATION")) {
				String account = intent
						.getStringExtra("com.selvirel.activity.ARGUMENT_ACCOUNT");
				String password = intent
						.getStringExtra("com.selvirel.activity.ARGUMENT_PASSWORD");
				String email = intent
						.getStringExtra("com.selvirel.activity.ARGUMENT_EMALL");
				String registType = intent
						.getStringExtra("com.selvirel.activity.ARGUMENT_REGISTRATION_TYPE");
				// The registration type string serves as both name and value of the first pair.
				// For example, type "t" sends t=t, followed by username, password and email.
				NameValuePair param1 = new BasicNameValuePair(registType,
						registType);
				NameValuePair param2 = new BasicNameValuePair("username",
						account);
				NameValuePair param3 = new BasicNameValuePair("password",
						password);
				NameValuePair param4 = new BasicNameValuePair("email", email);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(param1);
				params.add(param2);
				params.add(param3);
				params.add(param4);
				formentity = new UrlEncodedFormEntity(params);
			} else if (TextUtils.equals(action,
					"com.selvirel.activity.LoginActivity.REQUEST_ACTION_LOGIN")) {
				String account = intent
						.getStringExtra("com.selvirel.activity.ARGUMENT_ACCOUNT");
				String password = intent
						.getStringExtra("com.selvirel.activity.ARGUMENT_PASSWORD");
				String loginType = intent
						.getStringExtra("com.selvirel.activity.ARGUMENT_LOGIN_TYPE");
				NameValuePair param2 = new BasicNameValuePair("username",
						account);
				NameValuePair param3 = new BasicNameValuePair("password",
						password);
				// Login sends username and password first, then the login-type pair.
				NameValuePair param1 = new BasicNameValuePair(loginType,
						loginType);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(param2);
				params.add(param3);
				params.add(param1);
				formentity = new UrlEncodedFormEntity(params);
			} else {
				// Uses the cookie saved from earlier responses; registration and login requests
				// carry no cookie header.
				String requestCookie = AccountUtils.getInstance().getCookie();
				httpPost.addHeader("cookie", requestCookie);
				Flog.d(TAG, "request addHeader cookie");

			}
			setPostConfig(httpPost, intent, baseURL, formentity);
		} catch (Exception err) {
			mIntent = new Intent("RESPONSE_ACTION_NETWORK_ERR");
			mIntent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(mIntent);
			Flog.d(TAG, "sendRequest new UrlEncodedFormEntity err=" + err);

		}
	}

	/**
	 * Builds a fresh client for each request. The Set-Cookie headers from every response, whatever
	 * the action, go to saveCookie, so later requests send them. A response without an entity
	 * produces no broadcast. rootUrl is the request URL, passed on for file naming.
	 */
	private void setPostConfig(HttpPost httpPost, Intent intent,
			String rootUrl, HttpEntity httpEntity) throws IOException,
			ClientProtocolException {
		String action = intent.getAction();
		if (httpEntity != null) {
			httpPost.setEntity(httpEntity);
		}
		HttpClient httpClient = getHttpClient();
		HttpResponse response = httpClient.execute(httpPost);
		Header[] cookieHeader = response.getHeaders("Set-Cookie");
		AccountUtils.getInstance().saveCookie(cookieHeader);
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			Flog.d(TAG, "HttpEntity entity = null");

		} else {
			// Registration and login bodies are read and broadcast here. Other actions save the body
			// to a file and broadcast its path.
			if (TextUtils.equals(action,
					"com.selvirel.activity.RegistrationActivity.REQUEST_ACTION_REGISTRATION")) {
				String result = handleUserInfo(entity.getContent());
				mIntent = new Intent(
						"com.selvirel.activity.RegistrationActivity.RESPONSE_ACTION_REGISTRATION");
				mIntent.putExtra("com.selvirel.activity.ARGUMENT_RESULT", result);
				mIntent.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(mIntent);
			} else if (TextUtils.equals(action,
					"com.selvirel.activity.LoginActivity.REQUEST_ACTION_LOGIN")) {
				String result = handleUserInfo(entity.getContent());
				mIntent = new Intent("com.selvirel.activity.LoginActivity.LOGIN");
				mIntent.putExtra("com.selvirel.activity.ARGUMENT_RESULT", result);
				mIntent.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(mIntent);
			} else {
				handleIntent(intent, entity.getContent(), rootUrl);
			}
			// Called after the handler has read the stream, to discard anything left and release
			// the connection.
			entity.consumeContent();
		}
	}

	/**
	 * Concatenates lines without separators, so a body "a\nb" yields "ab". Decoding uses the
	 * platform default charset.
	 */
	private String handleUserInfo(InputStream is) throws IOException {
		BufferedReader stdin = new BufferedReader(new InputStreamReader(is));
		String input = "";
		StringBuffer buffer = new StringBuffer();
		while ((input = stdin.readLine()) != null) {
			buffer.append(input);
		}
		Flog.d(TAG, "reponse result text=" + buffer.toString());
		return buffer.toString();
	}

	/**
	 * A new DefaultHttpClient is created on each call, so connections are not reused between
	 * requests.
	 */
	private HttpClient getHttpClient() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		return httpClient;
	}
}
