/*
 * Downloads resources with form POSTs and works out, before sending, the local path handed to
 * ObtainResourceParse. The path comes from the URL's text after the last = under
 * FileOperator.getRoot(), from the URL's last path segment under a caller's directory, from an id
 * as id.xml or id_fixed.xml, or from a caller-given file name under the root. The helpers that
 * take fileDir create it when it is absent. Because the path is computed as an argument before
 * send runs, that directory exists even if the request then fails.
 */
package com.selvirel.io;

import android.os.RemoteException;
import android.text.TextUtils;

import com.selvirel.io.parser.ObtainResourceParse;
import com.selvirel.util.FileOperator;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Fetches resources by POST and passes ObtainResourceParse a local file path derived from the url,
 * the id or the caller's name. The returned string is the parser's result.
 */
public class ObtainResourceApi extends NetworkApi {
    private static final String TAG = "ObtainResourceApi";

    public ObtainResourceApi(String token) {
        super(token);
    }

    private String getFileName(String url) {
        Random random = new Random();
        String fileName = random.nextInt(100) + 100 + ".xml";
        if (TextUtils.isEmpty(url)) {
            return fileName;
        }
        int start = url.lastIndexOf("=");
        if (start >= url.length()) {
            return fileName;
        }
        fileName = url.substring(start + 1) + ".xml";
        return FileOperator.getRoot() + "/" + fileName;
    }


    private String getFileName(String url, String fileDir) {
        File file = new File(fileDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!TextUtils.isEmpty(url)) {
            int start = url.lastIndexOf("/");
            url = fileDir + "/" + url.substring(start + 1);
        }
        return url;
    }

    /**
     * Example: fileDir /sd/res and id 7 give /sd/res/7.xml.
     */
    private String getIdFileName(String fileDir, String id) {
        File file = new File(fileDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String  url = fileDir + "/" + id + ".xml";
        return url;
    }

    /**
     * Like the two-argument form but with _fixedStr before the extension: id 7 and test give
     * /sd/res/7_test.xml.
     */
    private String getIdFileName(String fileDir, String id, String fixedStr) {
        File file = new File(fileDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String  url = fileDir + "/" + id + "_" + fixedStr+ ".xml";
        return url;
    }

    /**
     * fileName is joined to the root unchanged, so it must carry its own extension; the POST body
     * is an empty form.
     */
    public String hasFileNameRequest(String url, String fileName) throws KeyManagementException, UnrecoverableKeyException,
            UnsupportedOperationException, NoSuchAlgorithmException, KeyStoreException,
            ClientProtocolException, ParseException, UnsupportedEncodingException, IOException,
            JSONException, RemoteException {

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        NetworkTask<String> task = new NetworkTask<String>();
        return task.send(buildPostRequest(url, nvps), new ObtainResourceParse(FileOperator.getRoot() + "/" + fileName));
    }




    /**
     * Empty form POST whose save path comes from the text after the last = in url.
     */
    public String request(String url) throws KeyManagementException, UnrecoverableKeyException,
            UnsupportedOperationException, NoSuchAlgorithmException, KeyStoreException,
            ClientProtocolException, ParseException, UnsupportedEncodingException, IOException,
            JSONException, RemoteException {

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        NetworkTask<String> task = new NetworkTask<String>();
        return task.send(buildPostRequest(url, nvps), new ObtainResourceParse(getFileName(url)));
    }

    public String request(String url,String fileDir) throws KeyManagementException, UnrecoverableKeyException,
            UnsupportedOperationException, NoSuchAlgorithmException, KeyStoreException,
            ClientProtocolException, ParseException, UnsupportedEncodingException, IOException,
            JSONException, RemoteException {

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        NetworkTask<String> task = new NetworkTask<String>();
        return task.send(buildPostRequest(url, nvps), new ObtainResourceParse(getFileName(url, fileDir)));
    }

    /**
     * Sends the id as lid and names the file id_fixedName.xml, so calls for the same id with
     * different fixedName values get separate files.
     */
    public String request(String url,String id, String fileDir,String fixedName) throws KeyManagementException, UnrecoverableKeyException,
            UnsupportedOperationException, NoSuchAlgorithmException, KeyStoreException,
            ClientProtocolException, ParseException, UnsupportedEncodingException, IOException,
            JSONException, RemoteException {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("lid", id));
        NetworkTask<String> task = new NetworkTask<String>();
        return task.send(buildPostRequest(url, nvps), new ObtainResourceParse(getIdFileName(fileDir, id,fixedName)));
    }


    /**
     * Sends the id as field q and names the file id.xml inside fileDir.
     */
    public String requestSpreakItemData(String url,String id, String fileDir) throws KeyManagementException, UnrecoverableKeyException,
            UnsupportedOperationException, NoSuchAlgorithmException, KeyStoreException,
            ClientProtocolException, ParseException, UnsupportedEncodingException, IOException,
            JSONException, RemoteException {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("q", id));

        NetworkTask<String> task = new NetworkTask<String>();
        return task.send(buildPostRequest(url, nvps), new ObtainResourceParse(getIdFileName(fileDir, id)));
    }

    /**
     * Builds the same request and path as requestSpreakItemData, so a call with the same id and
     * fileDir targets the same id.xml.
     */
    public String requestSpreakTestData(String url,String id, String fileDir) throws KeyManagementException, UnrecoverableKeyException,
            UnsupportedOperationException, NoSuchAlgorithmException, KeyStoreException,
            ClientProtocolException, ParseException, UnsupportedEncodingException, IOException,
            JSONException, RemoteException {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("q", id));

        NetworkTask<String> task = new NetworkTask<String>();
        return task.send(buildPostRequest(url, nvps), new ObtainResourceParse(getIdFileName(fileDir, id)));
    }


}
