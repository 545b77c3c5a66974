/*
 * Loads the native library isaybio when the class is initialised and declares two native methods
 * that each take two paths and return a boolean.
 */
package com.selvirel.kernel;

public class EvlevelED {

	static {
		System.loadLibrary("isaybio");
	}
	
	public native boolean WAV2ISB(String wavPath, String isbPath);
	public native boolean ISB2WAV(String isbPath, String wavPath);
}
