/*
 * Wraps each account, profile and practice call to the server as one POST. A method fills a list
 * of form fields, then NetworkApi.buildPostRequest adds the stored cookie and encodes the fields
 * as a UTF-8 form. A new NetworkTask sends the request and returns the String that
 * GeneralRequestParse makes of the response. The methods differ only in URL and fields, except two
 * that upload a local file as multipart. The session lives in the AccountUtils cookie store:
 * NetworkTask saves Set-Cookie headers from every response, so cookies set by a login go out with
 * later calls. No exception is caught here, so every encoding, network or parse failure reaches
 * the caller.
 */
package com.selvirel.io;

import android.os.RemoteException;
import android.text.TextUtils;

import com.selvirel.entity.PersonalInfo;
import com.selvirel.io.parser.GeneralRequestParse;
import com.selvirel.util.Flog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class GeneralRequestApi extends NetworkApi {
    private static final String TAG = "GeneralRequestApi";

    /**
     * Hands the token to NetworkApi, which keeps it in mToken.
     */
    public GeneralRequestApi(String token) {
        super(token);
    }

    /**
     * Posts username, password and simplesubmit as form fields in that order; the simplesubmit
     * value comes from the caller and is sent as given.
     */
    public String sendRegisterRequest(String url, String username, String password, String
            simplesubmit) throws KeyManagementException, UnrecoverableKeyException,
            UnsupportedOperationException, NoSuchAlgorithmException, KeyStoreException,
            ClientProtocolException, ParseException, UnsupportedEncodingException, IOException,
            JSONException, RemoteException {

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("username", username));
        nvps.add(new BasicNameValuePair("password", password));
        nvps.add(new BasicNameValuePair("simplesubmit", simplesubmit));
        NetworkTask<String> task = new NetworkTask<String>();
        return task.send(buildPostRequest(url, nvps), new GeneralRequestParse());
    }

    /**
     * Same shape as sendRegisterRequest, but the third field is loginsubmit. Any Set-Cookie in the
     * reply is stored by NetworkTask and attached to later requests.
     */
    public String sendLoginRequest(String url, String username, String password, String
            loginsubmit) throws KeyManagementException, UnrecoverableKeyException,
            UnsupportedOperationException, NoSuchAlgorithmException, KeyStoreException,
            ClientProtocolException, ParseException, UnsupportedEncodingException, IOException,
            JSONException, RemoteException {

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("username", username));
        nvps.add(new BasicNameValuePair("password", password));
        nvps.add(new BasicNameValuePair("loginsubmit", loginsubmit));
        NetworkTask<String> task = new NetworkTask<String>();
        return task.send(buildPostRequest(url, nvps), new GeneralRequestParse());
    }

    /**
     * Posts the openId under the field name id, together with ts and tk.
     */
    public String sendQQLoginRequest(String url,String openId,String ts,String tk) throws
            KeyManagementException, UnrecoverableKeyException,
            UnsupportedOperationException, NoSuchAlgorithmException, KeyStoreException,
            ClientProtocolException, ParseException, UnsupportedEncodingException, IOException,
            JSONException, RemoteException{

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("id", openId));
        nvps.add(new BasicNameValuePair("ts", ts));
        nvps.add(new BasicNameValuePair("tk", tk));

        // Only id and ts go to the log; tk is not written.
        Flog.d(TAG,"sendQQLoginRequest id:" +openId + " ,ts:" + ts);

        NetworkTask<String> task = new NetworkTask<String>();
        return task.send(buildPostRequest(url, nvps), new GeneralRequestParse());
    }

    /**
     * Posts an empty form: the body has no fields, but the stored cookie, if any, is still sent.
     */
    public String sendOrgQueryRequest(String url) throws KeyManagementException, UnrecoverableKeyException,
            UnsupportedOperationException, NoSuchAlgorithmException, KeyStoreException,
            ClientProtocolException, ParseException, UnsupportedEncodingException, IOException,
            JSONException, RemoteException {

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        NetworkTask<String> task = new NetworkTask<String>();
        return task.send(buildPostRequest(url, nvps), new GeneralRequestParse());
    }

    /**
     * Unlike sendLoginRequest, the loginsubmit field is fixed to the literal string loginsubmit
     * instead of being taken from the caller.
     */
    public String sendOrgLoginRequest(String url, String username, String password) throws KeyManagementException,
            UnrecoverableKeyException, UnsupportedOperationException, NoSuchAlgorithmException,
            KeyStoreException, ClientProtocolException, ParseException,
            UnsupportedEncodingException, IOException, JSONException, RemoteException {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("username", username));
        nvps.add(new BasicNameValuePair("password", password));
        nvps.add(new BasicNameValuePair("loginsubmit", "loginsubmit"));
        NetworkTask<String> task = new NetworkTask<String>();
        return task.send(buildPostRequest(url, nvps), new GeneralRequestParse());
    }

    /**
     * Builds exactly the same empty-form request as sendOrgQueryRequest, sendLogoutRequest,
     * getUserAvatar and getUserInfo, so only the URL tells these calls apart.
     */
    public String sendRequest(String url) throws KeyManagementException, UnrecoverableKeyException,
            UnsupportedOperationException, NoSuchAlgorithmException, KeyStoreException,
            ClientProtocolException, ParseException, UnsupportedEncodingException, IOException,
            JSONException, RemoteException {


        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        NetworkTask<String> task = new NetworkTask<String>();
        return task.send(buildPostRequest(url, nvps), new GeneralRequestParse());
    }

    /**
     * The logout is only the POST itself; the stored cookie is sent as usual and is not cleared
     * here, and any Set-Cookie in the reply is passed to AccountUtils.saveCookie by NetworkTask.
     */
    public String sendLogoutRequest(String url) throws KeyManagementException,
            UnrecoverableKeyException,
            UnsupportedOperationException, NoSuchAlgorithmException, KeyStoreException,
            ClientProtocolException, ParseException, UnsupportedEncodingException, IOException,
            JSONException, RemoteException {

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        NetworkTask<String> task = new NetworkTask<String>();
        return task.send(buildPostRequest(url, nvps), new GeneralRequestParse());
    }

    /**
     * Sends an empty form POST to url and returns the parsed reply; no image data is read or
     * written here.
     */
    public String getUserAvatar(String url) throws KeyManagementException, UnrecoverableKeyException,
            UnsupportedOperationException, NoSuchAlgorithmException, KeyStoreException,
            ClientProtocolException, ParseException, UnsupportedEncodingException, IOException,
            JSONException, RemoteException{

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        NetworkTask<String> task = new NetworkTask<String>();
        return task.send(buildPostRequest(url, nvps), new GeneralRequestParse());
    }

    /**
     * Posts the profile fields of info, which must not be null. Fields that are null or empty are
     * left out, so the body keeps the order profilesubmit, name, qq, email, sex, profilesubmit
     * with only the set fields in between. For example, a name with an empty email, qq and sex
     * gives profilesubmit, name, profilesubmit.
     */
    public  String saveUserAvatar(String url, PersonalInfo info) throws KeyManagementException,
            UnrecoverableKeyException, UnsupportedOperationException, NoSuchAlgorithmException,
            KeyStoreException, ClientProtocolException, ParseException,
            UnsupportedEncodingException,
            IOException, JSONException, RemoteException {

        String name =    info.getName();
        String email =  info.getEmail();
        String myQQ = info.getQq();
        String sex = info.getSex();

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("profilesubmit", "profilesubmit"));

        if (!TextUtils.isEmpty(name)) {
            nvps.add(new BasicNameValuePair("name", name));
        }


        if(!TextUtils.isEmpty(myQQ)) {
            nvps.add(new BasicNameValuePair("qq", myQQ));
        }

        if (!TextUtils.isEmpty(email)) {
            nvps.add(new BasicNameValuePair("email", email));
        }

        if (!TextUtils.isEmpty(sex)) {
            nvps.add(new BasicNameValuePair("sex", sex));
        }

        // A second profilesubmit pair goes last with the value update_profilesubmit. Both pairs
        // are encoded in list order, so the form body contains the key twice.
        nvps.add(new BasicNameValuePair("profilesubmit", "update_profilesubmit"));
        NetworkTask<String> task = new NetworkTask<String>();
        return task.send(buildPostRequest(url, nvps), new GeneralRequestParse());
    }

    /**
     * Uploads the file at localPath as the multipart part Filedata through the file overload of
     * buildPostRequest; no form fields are added.
     */
    public String updateUserAvatar(String url, String localPath) throws KeyManagementException,
            UnrecoverableKeyException, UnsupportedOperationException, NoSuchAlgorithmException,
            KeyStoreException, ClientProtocolException, ParseException,
            UnsupportedEncodingException,
            IOException, JSONException, RemoteException {

        NetworkTask<String> task = new NetworkTask<String>();
        return task.send(buildPostRequest(url, localPath), new GeneralRequestParse());
    }

    /**
     * Builds the same multipart request as updateUserAvatar, so only the URL decides what the
     * server does with the file.
     */
    public String uploadRecoder(String url, String localPath) throws KeyManagementException, UnrecoverableKeyException,
            UnsupportedOperationException, NoSuchAlgorithmException, KeyStoreException, ClientProtocolException,
            ParseException, UnsupportedEncodingException, IOException, JSONException, RemoteException {

        NetworkTask<String> task = new NetworkTask<String>();
        return task.send(buildPostRequest(url, localPath), new GeneralRequestParse());
    }

    /**
     * Posts a practice result for lid. The fields are sent in the order lid, pron, tone, rhythm,
     * total, scope, spendTime, which is not the parameter order.
     */
    public String uploadPracticeScore(String url, String lid, String total,
                                      String pron, String tone,
                                      String rhythm,
                                      String scope,
                                      String spendTime) throws KeyManagementException, UnrecoverableKeyException,
            UnsupportedOperationException, NoSuchAlgorithmException, KeyStoreException,
            ClientProtocolException, ParseException, UnsupportedEncodingException,
            IOException, JSONException, RemoteException {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("lid", lid));
        nvps.add(new BasicNameValuePair("pron", pron));


        // tone is the only optional field: it is dropped when null or empty, while every other
        // value is added as given.
        if (!TextUtils.isEmpty(tone)) {
            nvps.add(new BasicNameValuePair("tone", tone));
        }

        nvps.add(new BasicNameValuePair("rhythm", rhythm));
        nvps.add(new BasicNameValuePair("total", total));

        nvps.add(new BasicNameValuePair("scope", scope));
        nvps.add(new BasicNameValuePair("spendTime", spendTime));


        NetworkTask<String> task = new NetworkTask<String>();
        return task.send(buildPostRequest(url, nvps), new GeneralRequestParse());
    }

    /**
     * Empty form POST; the user is identified only by the cookie that buildPostRequest attaches.
     */
    public String getUserInfo(String url) throws KeyManagementException, UnrecoverableKeyException,
            UnsupportedOperationException, NoSuchAlgorithmException, KeyStoreException,
            ClientProtocolException, ParseException, UnsupportedEncodingException, IOException,
            JSONException, RemoteException {

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        NetworkTask<String> task = new NetworkTask<String>();
        return task.send(buildPostRequest(url, nvps), new GeneralRequestParse());
    }
}
