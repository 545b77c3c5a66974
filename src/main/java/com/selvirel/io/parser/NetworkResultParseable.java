/*
 * Contract for turning an HttpResponse into a result of type T; implementations may fail with
 * JSON, remote or I/O exceptions.
 */
package com.selvirel.io.parser;

import android.os.RemoteException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;

public interface NetworkResultParseable <T> {
	public T parse(HttpResponse response) throws JSONException, RemoteException, IOException;
}
