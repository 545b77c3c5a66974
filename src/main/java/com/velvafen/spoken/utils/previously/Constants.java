/*
 * Holds a shared timeout value of 60 * 1000, which is one minute if read as milliseconds.
 */
package com.velvafen.spoken.utils.previously;

public class Constants {
    private static final String TAG = Constants.class.getSimpleName();
    public static final int TIMEOUT = 60 * 1000;
}
