/*
 * Gives one method per server operation, and each method builds a new GeneralRequestApi or
 * ObtainResourceApi, passes its arguments on unchanged and returns the String result. Any
 * exception is caught and logged, and the method then returns null. Callers therefore cannot tell
 * a failed call from one whose API method itself returned null. The class has no instance fields,
 * so calls on the same helper do not affect each other.
 */
package com.selvirel.services;

import android.util.Log;

import com.selvirel.entity.PersonalInfo;
import com.selvirel.io.GeneralRequestApi;
import com.selvirel.io.ObtainResourceApi;

public class SelviRelServiceHelper {
	private static final String TAG = "LoginRegisterHelper";

	public String sendRegisterRequest(String servletIP, String userName,
			String password, String type) {
		String result = null;
		try {
			// A new request object is built on every call; none is cached or reused between
			// methods.
			GeneralRequestApi request = new GeneralRequestApi("");
			result = request
					.sendRegisterRequest(servletIP, userName, password,
							type);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
		}
		return result;
	}

	public String sendLoginRequest(String servletIP, String name,
			String password, String type) {
		String result = null;
		try {
			GeneralRequestApi request = new GeneralRequestApi("");
			result = request.sendLoginRequest(servletIP, name, password, type);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
		}
		return result;
	}

	/**
	 * id, ts and tk are passed to sendQQLoginRequest in the same order, with no checks or encoding
	 * done here.
	 */
	public String sendQQLoginRequest(String servletIP, String id,
			String ts, String tk) {
		String result = null;
		try {
			GeneralRequestApi request = new GeneralRequestApi("");
			result = request.sendQQLoginRequest(servletIP, id, ts,
					tk);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
		}
		return result;
	}

	public String sendOrgQueryRequest(String servletIP) {
		String result = null;
		try {
			GeneralRequestApi request = new GeneralRequestApi("");
			result = request.sendOrgQueryRequest(servletIP);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
		}
		return result;
	}

	public String sendOrgLoginRequest(String servletIP, String name,
			String pass) {
		String result = null;
		try {
			GeneralRequestApi request = new GeneralRequestApi("");
			result = request.sendOrgLoginRequest(servletIP, name, pass);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
		}
		return result;
	}
	
	/**
	 * Uses the one-argument ObtainResourceApi.request, whereas obtainReadSingleData uses the
	 * two-argument form with a file name.
	 */
	public String sendEveryDayRequest(String servletIP) {
		String result = null;
		try {
			ObtainResourceApi request = new ObtainResourceApi("");
			result = request.request(servletIP);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
		}
		return result;
	}
	
	/**
	 * Makes the same hasFileNameRequest call with the same arguments as getHeadData, so both
	 * return the same result for the same url and file.
	 */
	public String obtainMainAllData(String url,String file) {
		String result = null;
		try {
			ObtainResourceApi request = new ObtainResourceApi("");
			result = request.hasFileNameRequest(url,file);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
		}
		return result;
	}
	
	public String getHeadData(String url, String file) {
		String result = null;
		try {
			ObtainResourceApi request = new ObtainResourceApi("");
			result = request.hasFileNameRequest(url, file);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
		}
		return result;
	}
	
	/**
	 * Calls the two-argument request(url, file), unlike getPracticeScore and getRank, which use
	 * the four-argument form.
	 */
	public String obtainReadSingleData(String url, String file) {
		String result = null;
		try {
			ObtainResourceApi request = new ObtainResourceApi("");
			result = request.request(url, file);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
		}
		return result;
	}
	
	public String getUserAvatar(String url) {
		String result = null;
		try {
			GeneralRequestApi request = new GeneralRequestApi("");
			result = request.getUserAvatar(url);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
		}
		return result;
	}
	
	/**
	 * The file argument is passed on as given, with no check here that it exists.
	 */
	public String updateUserAvatar(String url, String file) {
		String result = null;
		try {
			GeneralRequestApi request = new GeneralRequestApi("");
			result = request.updateUserAvatar(url, file);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
		}
		return result;
	}
	
	public String uploadRecoder(String url, String file) {
		String result = null;
		try {
			GeneralRequestApi request = new GeneralRequestApi("");
			result = request.uploadRecoder(url, file);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
		}
		return result;
	}
	
	
	
	/**
	 * All eight values are passed on as strings in this order, and nothing is parsed or
	 * range-checked, so a malformed score reaches the API unchanged.
	 */
	public String uploadPracticeScore(String url, String lessonId,
			String scoreTotal, String scorePronunciation, String scoreTone,
			String scoreRhythm, String scorefluency, String theSpendTime) {
		String result = null;
		try {
			GeneralRequestApi request = new GeneralRequestApi("");
			result = request.uploadPracticeScore(url, lessonId, scoreTotal, scorePronunciation, scoreTone, scoreRhythm, scorefluency, theSpendTime);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
		}
		return result;
	}
	
	
	/**
	 * Passes url, id and singlePath on unchanged to requestSpreakItemData.
	 */
	public String obtainSpreakItemData(String url, String id,
			String singlePath) {
		String result = null;
		try {
			ObtainResourceApi request = new ObtainResourceApi("");
			result = request.requestSpreakItemData(url, id, singlePath);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
		}
		return result;
	}
	
	/**
	 * Delegates to sendLogoutRequest and returns its response, or null on exception.
	 */
	public String sendLogout(String url) {
		String result = null;
		try {
			GeneralRequestApi request = new GeneralRequestApi("");
			result = request.sendLogoutRequest(url);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
		}
		return result;
	}
	
	/**
	 * Sends a request to an arbitrary URL through GeneralRequestApi.sendRequest, which lets
	 * callers reach endpoints that have no dedicated method here.
	 */
	public String send(String url) {
		String result = null;
		try {
			GeneralRequestApi request = new GeneralRequestApi("");
			result = request.sendRequest(url);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
		}
		return result;
	}
	
	/**
	 * Has the same shape as obtainSpreakItemData, but calls requestSpreakTestData.
	 */
	public String obtainSpreakTestData(String url, String id,
			String singlePath) {
		String result = null;
		try {
			ObtainResourceApi request = new ObtainResourceApi("");
			result = request.requestSpreakTestData(url, id, singlePath);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
		}
		return result;
	}
	
	/**
	 * This and getRank differ only in the fixed fourth argument. getPracticeScore(u, f, p) calls
	 * request(u, f, p, "score"), and getRank(u, f, p) calls request(u, f, p, "rank").
	 */
	public String getPracticeScore(String url, String filename,
			String filePath) {
		String result = null;
		try {
			ObtainResourceApi request = new ObtainResourceApi("");
			result = request.request(url, filename, filePath, "score");
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
		}
		return result;
	}
	
	public String getRank(String url, String filename,
			String filePath) {
		String result = null;
		try {
			ObtainResourceApi request = new ObtainResourceApi("");
			result = request.request(url, filename, filePath, "rank");
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
		}
		return result;
	}
	
	/**
	 * Makes exactly the same call as getUserAvatar, so for the same URL both methods return the
	 * same result.
	 */
	public String getUserInfo(String url) {
		String result = null;
		try {
			GeneralRequestApi request = new GeneralRequestApi("");
			result = request.getUserAvatar(url);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
		}
		return result;
	}
	
	/**
	 * Passes the whole PersonalInfo object to GeneralRequestApi.saveUserAvatar; what gets sent
	 * from it is decided there.
	 */
	public String saveUserInfo(String url, PersonalInfo info) {
		String result = null;
		try {
			GeneralRequestApi request = new GeneralRequestApi("");
			result = request.saveUserAvatar(url, info);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
		}
		return result;
	}
	
}
