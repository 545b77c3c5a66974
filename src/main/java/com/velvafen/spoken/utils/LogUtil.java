package com.velvafen.spoken.utils;

import android.util.Log;

import com.velvafen.spoken.BuildConfig;

/**
 * Log output of the current UI; it writes only while BuildConfig.LOG_DEBUG is on.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.i(tag, msg);
        }
    }
}
