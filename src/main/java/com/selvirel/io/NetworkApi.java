/*
 * Base class for the request builders. It keeps the token passed in by subclasses and turns a URL
 * plus form fields, or a URL plus a local file, into an HttpPost that carries the cookie saved in
 * AccountUtils. It also offers a URL-with-query builder and a bodyless POST that does not follow
 * redirects. Nothing is sent here; NetworkTask executes the returned request.
 */
package com.selvirel.io;

import com.selvirel.util.AccountUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HTTP;

public class NetworkApi {
    private static final String TAG = "NetworkApi";
    /**
     * Set once by the constructor; each subclass shown passes its token through.
     */
    protected final String mToken;
    protected NetworkApi(String token) {
        mToken = token;
    }

    protected String getHttpUrl(String url, final List<NameValuePair> nvps) {
        final int count = (1 + 1) + 3;
        List<NameValuePair> params = new ArrayList<NameValuePair>(nvps == null ? count : nvps.size() + count);
        if (nvps != null) {
            params.addAll(nvps);
        }
        StringBuilder full = new StringBuilder(url);
        full.append(url.contains("?") ? "&" : "?"); // Check if have parameters already.
        full.append(URLEncodedUtils.format(params, HTTP.UTF_8));
        return full.toString();
    }

    /**
     * Adds the cookie header only when a non-empty cookie is stored. A null list sends no body,
     * while an empty list sends an empty form body with a UTF-8 form content type.
     */
    protected HttpUriRequest buildPostRequest(String url, List<NameValuePair> nvps) throws
            UnsupportedEncodingException {
        HttpPost p = new HttpPost(url);

        String cookie = AccountUtils.getInstance().getCookie();
        if (cookie != null && cookie.length()>0) {
            p.addHeader("cookie",cookie);
        }

        if (nvps != null) {
            p.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
        }

        return p;
    }

    /**
     * Returns a bodyless POST that carries the stored cookie and follows no redirect.
     */
    protected HttpUriRequest buildTestPostRequest(String url) throws UnsupportedEncodingException {
        HttpPost p = new HttpPost(url);

        String cookie = AccountUtils.getInstance().getCookie();
        if (cookie != null && cookie.length()>0) {
            p.addHeader("cookie",cookie);
        }

        BasicHttpParams httpParams  = new BasicHttpParams();
        httpParams.setParameter(ClientPNames.HANDLE_REDIRECTS, false);
        httpParams.setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, false);
        p.setParams(httpParams);


        return p;
    }


    /**
     * Wraps the file in the multipart part Filedata. The file is opened only when the entity is
     * written during sending, so a missing file fails then and not here.
     */
    protected HttpUriRequest buildPostRequest(String url, String localPath) throws
            UnsupportedEncodingException {
        HttpPost httppost = new HttpPost(url);

        String cookie = AccountUtils.getInstance().getCookie();
        if (cookie != null && cookie.length()>0) {
            httppost.addHeader("cookie",cookie);
        }

        MultipartEntity reqEntity = new MultipartEntity();
        FileBody fb = new FileBody(new File(localPath));
        reqEntity.addPart("Filedata",fb);
        httppost.setEntity(reqEntity);
        return httppost;
    }


}
