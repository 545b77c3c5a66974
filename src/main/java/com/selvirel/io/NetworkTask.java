/*
 * Runs one prepared HTTP request on a new client and turns the response into a T through an
 * optional parser. send takes the request as its first argument and a NetworkResultParseable as
 * its second. Cookies in the response are stored through AccountUtils before parsing, so the
 * NetworkApi builders attach them to the next request. Each call builds and shuts down its own
 * client, so no connection is shared between calls.
 */
package com.selvirel.io;

import android.os.RemoteException;
import android.util.Log;

import com.selvirel.io.parser.NetworkResultParseable;
import com.selvirel.util.AccountUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;

public class NetworkTask<T>  {
    private static final String TAG = "NetworkTask";
    /**
     * Connect and read timeouts are both 60000 ms (60 * 1000); the client otherwise keeps its
     * default connection handling.
     */
    private DefaultHttpClient buildHttpClient() throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
        HttpConnectionParams.setSoTimeout(params, 60 * 1000);
        DefaultHttpClient  httpClient = new DefaultHttpClient(params);
        return httpClient;
    }

    /**
     * param[0] must be an HttpUriRequest; an empty array or another type throws before anything is
     * sent. The second argument is used only when it is a NetworkResultParseable, and without it
     * the result is null.
     */
    public T send(Object... param) throws UnsupportedOperationException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException,
            ClientProtocolException, ParseException, JSONException, IOException, RemoteException {
        HttpUriRequest request = (HttpUriRequest) param[0];
        if (request == null) {
            Log.v(TAG, "request == null pim end");
            return null;
        }
        NetworkResultParseable<T> parseable = null;
        if (param.length > 1 && param[1] instanceof NetworkResultParseable) {
            parseable = (NetworkResultParseable<T>) param[1];
        }
        // A malformed URI is rethrown as ParseException, so callers only see the declared
        // exceptions.
        try{
            Log.d(TAG, "url:" + request.getURI().toURL());
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "请求参数错误",e);
            throw new ParseException("url IllegalArgumentException");
        }

        final DefaultHttpClient http = buildHttpClient();
        Log.v(TAG,"Server request="+ Arrays.toString(request.getAllHeaders()));
        final HttpResponse response = http.execute(request);
        // Set-Cookie headers are saved for every status code, error replies included.
        Header[] headers = response.getHeaders("Set-Cookie");
        if(headers!=null && headers.length>0) {
            AccountUtils.getInstance().saveCookie(headers);
        }
        final int statusCode = response.getStatusLine().getStatusCode();
        Log.v(TAG, "Server response=" + Arrays.toString(response.getAllHeaders()));
        Log.v(TAG, "statusCode=" + statusCode);
        final HttpEntity httpEntity = response.getEntity();
        T result = null;
        // A non-200 status is only logged; the parser still receives the response and decides the
        // result.
        if (statusCode != HttpStatus.SC_OK) {
            Log.e(TAG, "server error statusCode=" + statusCode);
        }
        try {
            if (parseable != null) {
                result = parseable.parse(response);
            }
            if (httpEntity != null) {
                httpEntity.consumeContent();
            }
        } finally {
            // The client serves this one request: its connection is closed even when parsing fails.
            http.getConnectionManager().shutdown();
        }
        http.clearResponseInterceptors();
        http.clearRequestInterceptors();
        return result;
    }







}
