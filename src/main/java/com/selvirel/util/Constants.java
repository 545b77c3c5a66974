/*
 * Holds a shared network timeout of 60 * 1000 ms, one minute.
 */
package com.selvirel.util;

/**
 * 定义网络请求超时时间
 *
 */
public class Constants {

	public static final int TIMEOUT = 60 * 1000;

	private static final String TAG = "Constants";

}
