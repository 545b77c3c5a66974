/*
 * Reads the whole HTTP response body as a UTF-8 string, logs it, and returns it unchanged, so
 * callers get the raw text and do any parsing themselves.
 */
package com.selvirel.io.parser;

import android.os.RemoteException;

import com.selvirel.util.Flog;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class GeneralRequestParse implements NetworkResultParseable {
	
	private static final String TAG = "GeneralRequestParse";
	@Override
	public String parse(HttpResponse response) throws RemoteException, IOException {
		// The body is read fully into memory.
		String ret = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		Flog.i(TAG, "GeneralRequestParse content:"+ret);
		return ret;
	}

}
