/*
 * Exposes one native decode method over byte arrays and loads the davinci native library when the
 * class is first initialized.
 */
package com.galvovex.davinci;

public class DavinciWrapper
{
	public native byte[] DecodeFunction( byte[] pbySrc, long lClearSrcLen,
			byte[] pbyPlainSrc, long lDecodeSrcLen,byte[] fFlag,
			long flagLen,int mode);
	
	 //Load library
	static 
	{		
		System.loadLibrary("davinci");
	}
}
