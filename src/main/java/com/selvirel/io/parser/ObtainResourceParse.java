/*
 * Streams the response body to a file named at construction and returns the path that FileOperator
 * reports for the saved file.
 */
package com.selvirel.io.parser;

import android.os.RemoteException;

import com.selvirel.util.FileOperator;
import com.selvirel.util.Flog;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class ObtainResourceParse implements NetworkResultParseable {

	private static final String TAG = "ObtainResourceParse";
	private final String mFileName;
	
	public ObtainResourceParse(String fileName) {
		mFileName = fileName;
	}
	
	@Override
	public String parse(HttpResponse response) throws RemoteException,
			IOException {
		
		// The entity's content stream is handed straight to the save call, so it is consumed here
		// and cannot be read again.
		String filePath = FileOperator.saveDataToSdcard(mFileName, response.getEntity().getContent());
		Flog.i(TAG, "filePath:"+filePath);
		return filePath;
	}

}
