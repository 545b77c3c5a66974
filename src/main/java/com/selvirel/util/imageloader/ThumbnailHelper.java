/*
 * Holds only a log tag constant and has no methods or other state.
 */
package com.selvirel.util.imageloader;

public class ThumbnailHelper {
	private static final String TAG = "ThumbnailHelper";
}
