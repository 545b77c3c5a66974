package com.selvirel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velvafen.spoken.AppApplication;

import org.apache.http.Header;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The account of the older screens, kept in its own preferences file: user name, password, the
 * first-start flag and the session cookie that NetworkApi sends back as the "cookie" header.
 */
public class AccountUtils {

	private static final String PREFERENCES_NAME = "selvirel_account";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_USER_PASSWORD = "user_password";
	private static final String KEY_FIRST_LOGIN = "first_login";
	private static final String KEY_COOKIE = "cookie";

	private static AccountUtils instance = null;

	private final SharedPreferences mPreferences;

	private AccountUtils() {
		mPreferences = AppApplication.getInstance().getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized AccountUtils getInstance() {
		if (instance == null) {
			instance = new AccountUtils();
		}
		return instance;
	}

	public String getUserName() {
		return mPreferences.getString(KEY_USER_NAME, null);
	}

	public void saveUserName(String userName) {
		mPreferences.edit().putString(KEY_USER_NAME, userName).commit();
	}

	public String getUserPassword() {
		return mPreferences.getString(KEY_USER_PASSWORD, null);
	}

	public void saveUserPassword(String password) {
		mPreferences.edit().putString(KEY_USER_PASSWORD, password).commit();
	}

	/**
	 * True until the new-user guide has been gone through once.
	 */
	public boolean isFirstLogin() {
		return mPreferences.getBoolean(KEY_FIRST_LOGIN, true);
	}

	public void setFirstLogin(boolean firstLogin) {
		mPreferences.edit().putBoolean(KEY_FIRST_LOGIN, firstLogin).commit();
	}

	/**
	 * The stored cookies as one header value, e.g. "isauth=1a2b; isloginuser=tom", or null.
	 */
	public String getCookie() {
		return mPreferences.getString(KEY_COOKIE, null);
	}

	/**
	 * Takes the name=value part of each Set-Cookie header and merges it into the stored cookies, so
	 * a cookie of the same name is replaced and the others stay. No headers leave them as they are.
	 */
	public synchronized void saveCookie(Header[] headers) {
		if (headers == null || headers.length == 0) {
			return;
		}
		Map<String, String> cookies = new LinkedHashMap<String, String>();
		String stored = getCookie();
		if (!TextUtils.isEmpty(stored)) {
			for (String pair : stored.split("; ")) {
				putCookie(cookies, pair);
			}
		}
		for (Header header : headers) {
			String value = header.getValue();
			int end = value.indexOf(';');
			putCookie(cookies, end >= 0 ? value.substring(0, end) : value);
		}
		StringBuilder cookie = new StringBuilder();
		for (Map.Entry<String, String> entry : cookies.entrySet()) {
			if (cookie.length() > 0) {
				cookie.append("; ");
			}
			cookie.append(entry.getKey()).append('=').append(entry.getValue());
		}
		mPreferences.edit().putString(KEY_COOKIE, cookie.toString()).commit();
	}

	private static void putCookie(Map<String, String> cookies, String pair) {
		int eq = pair.indexOf('=');
		if (eq > 0) {
			cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
		}
	}

	/**
	 * Forgets the account and its cookie; the first-start flag stays.
	 */
	public void clearCache() {
		mPreferences.edit().remove(KEY_USER_NAME).remove(KEY_USER_PASSWORD)
				.remove(KEY_COOKIE).commit();
	}
}
