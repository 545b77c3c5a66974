/*
 * Drives a QQ login and caches the user's basic profile. qqLogin hands the SDK a shared listener.
 * On completion that listener parses the reply into QQResponseData, and requestSimpleUserInfo then
 * fetches the simple user info on a worker thread. The worker stores city, avatar, gender and
 * nickname in SharedPreferences and posts the openid to mLoginHandler, which calls IQQLoginResult
 * on the handler's thread. Cancel, error, an unparsable reply, a missing token or openid, a
 * non-200 status or an exception each end in onFail. The static getters and clearCache use the
 * same preference file without needing an instance.
 */
package com.selvirel.third;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.R;
import com.google.gson.Gson;
import com.selvirel.util.AndroidUtil;
import com.selvirel.util.Flog;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.net.HttpURLConnection;

public class QQApi {

    private static final String TAG = "QQApi";

    /**
     * Application context used for the SDK instance, logout, toasts, user info and the preference
     * file.
     */
    private static final Context mContext = AppApplication.getInstance();

    /**
     * Static, so every QQApi shares one SDK instance and its session; qqLogin creates it on first
     * use.
     */
    private static Tencent mTencent = null;

    /**
     * Message codes the worker thread posts to mLoginHandler: OK carries the openid in obj, ERR
     * carries nothing.
     */
    private static final int OK = 10;
    private static final int ERR = 11;

    private static boolean isServerSideLogin = false;

    /**
     * Receives the SDK's login result; cancel and error go straight to onFail, while completion
     * continues to the user info request.
     */
    private final IUiListener mQQListener = new IUiListener() {
        @Override
        public void onCancel() {
            Flog.d(TAG, "qqLogin onCancel");
            mQQResultListener.onFail();
        }

        @Override
        public void onComplete(Object data) {
            Flog.d(TAG, "qqLogin onComplete");
            try {
                // A null data throws here and lands in the catch, which reports onFail; an empty
                // reply string makes Gson return null, handled just below.
                QQResponseData rep = new Gson().fromJson(data.toString(),QQResponseData.class);
                Flog.d(TAG, "qq QQResponseData response:" + rep);
                if (rep == null) {
                    AndroidUtil.toast(mContext, R.string.qq_login_fail);
                    mQQResultListener.onFail();
                } else {
                    // Only access_token and openid are passed on; the openid reaches onSuccess
                    // unchanged if the request succeeds.
                    requestSimpleUserInfo(QQLoginConstants.APP_ID, rep.access_token, rep.openid);
                }
            } catch (Exception e) {
                mQQResultListener.onFail();
                Flog.e(TAG, e.toString());
            }
        }

        @Override
        public void onError(UiError err) {
            Flog.d(TAG, "qqLogin onError");
            mQQResultListener.onFail();
        }
    };

    private final IQQLoginResult mQQResultListener;
    private final Handler mLoginHandler;

    public QQApi(final IQQLoginResult qqResultListener) {
        mQQResultListener = qqResultListener;
        // A Handler built without a Looper binds to the constructing thread's Looper, so the
        // constructor must run on a thread that has one, and both callbacks run there rather than
        // on the worker thread.
        mLoginHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any other what value is ignored.
                switch (msg.what) {
                    case OK:
                        mQQResultListener.onSuccess((String) msg.obj);
                        break;

                    case ERR:
                        mQQResultListener.onFail();
                        break;
                }
            }
        };
    }

    public void qqLogin(Activity activity) {
        Flog.d(TAG, "click qqLogin mTencent：" + mTencent);
        if (mTencent == null) {
            mTencent = Tencent.createInstance(QQLoginConstants.APP_ID, mContext);
        }
        // With no valid session the SDK login starts, and its result arrives through mQQListener.
        if (!mTencent.isSessionValid()) {
            mTencent.login(activity, "all", mQQListener);
            isServerSideLogin = false;
            Flog.d(TAG, "qqLogin not isSessionValid");
        } else {
            if (isServerSideLogin) { // Server-Side 模式的登陆, 先退出，再进行SSO登陆
                mTencent.logout(mContext);
                mTencent.login(activity, "all", mQQListener);
                isServerSideLogin = false;
                Flog.d(TAG, "qqLogin isServerSideLogin");
                return;
            }
            mTencent.logout(mContext);
            Flog.d(TAG, "qqLogin logout");
        }
    }

    /**
     * Exposes the listener passed to login, for callers that must give the SDK that same listener.
     */
    public IUiListener getQQListener() {
        return mQQListener;
    }

    private void requestSimpleUserInfo(final String appId, String token, final String openId) {
        // An empty argument, such as a reply without access_token, fails through the handler
        // rather than calling the listener directly, so onFail still runs on the handler's thread.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(token) || TextUtils.isEmpty(openId)) {
            Flog.e(TAG, "requestUserInfo appId or token or openId is null");
            mLoginHandler.sendEmptyMessage(ERR);
            return;
        }
        // Values go in unencoded; for token t, app a and openid o the query reads
        // access_token=t&oauth_consumer_key=a&openid=o.
        final String url = "https://openmobile.qq.com/user/get_simple_userinfo?access_token="
                + token + "&oauth_consumer_key=" + appId + "&openid=" + openId;
        // The request runs on a new thread because Android rejects network calls on the main
        // thread; results return only via mLoginHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpGet httpGet = new HttpGet(url);
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    int code = httpResponse.getStatusLine().getStatusCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        Flog.d(TAG, " requestUserInfo result:" + result);
                        QQInfo qqInfo = new Gson().fromJson(result, QQInfo.class);
                        // onSuccess follows even when the body parses to null or ret is nonzero;
                        // saveQQInfo then just stores nothing.
                        saveQQInfo(qqInfo);
                        Message msg = new Message();
                        msg.obj = openId;
                        msg.what = OK;
                        mLoginHandler.sendMessage(msg);
                    } else {
                        mLoginHandler.sendEmptyMessage(ERR);
                    }
                } catch (Exception e) {
                    // Covers network errors, an unreadable body and malformed JSON alike.
                    Flog.d(TAG, "requestUserInfo exception" + e);
                    mLoginHandler.sendEmptyMessage(ERR);
                }
            }
        }).start();
    }

    /**
     * Called on the worker thread; writes only when ret is 0, and takes the avatar from
     * figureurl_qq_1.
     */
    private void saveQQInfo(QQInfo info) {
        Flog.d(TAG, " saveQQInfo info:" + info);
        if (info == null) {
            Flog.e(TAG, "get qq info fail");
        } else {
            if (info.ret == 0) {
                save(QQLoginConstants.KEY_QQ_APP_CITY, info.city);
                save(QQLoginConstants.KEY_QQ_APP_FIGUREURL, info.figureurl_qq_1);
                save(QQLoginConstants.KEY_QQ_APP_GENDER, info.gender);
                save(QQLoginConstants.KEY_QQ_APP_NICKNAME, info.nickname);
            }
        }
    }

    /**
     * Empty keys or values are skipped, so a field missing from the reply leaves any earlier
     * stored value in place; commit writes synchronously.
     */
    private static void save(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            SharedPreferences spf = getSharedPreferences();
            SharedPreferences.Editor editor = spf.edit();
            editor.putString(key, value);
            editor.commit();
        } else {
            Flog.d(TAG, "key:" + key + "or ,value:" + value);
        }
    }

    /**
     * Stores an openid under APP_OPENID; the login flow above never calls it.
     */
    public static void save(String id) {
        save(QQLoginConstants.APP_OPENID, id);
    }

    public static String getSaveID() {
        return get(QQLoginConstants.APP_OPENID);
    }

    public static String getHeadUrl() {
        return get(QQLoginConstants.KEY_QQ_APP_FIGUREURL);
    }

    public static String getNickName() {
        return get(QQLoginConstants.KEY_QQ_APP_NICKNAME);
    }

    public static String getGender() {
        return get(QQLoginConstants.KEY_QQ_APP_GENDER);
    }

    /**
     * Returns null when the key was never saved or after clearCache.
     */
    public static String get(String key) {
        SharedPreferences spf = getSharedPreferences();
        return spf.getString(key, null);
    }

    private static SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(QQLoginConstants.T_PREFERENCES_NAME,
                Context.MODE_APPEND);
    }

    /**
     * Asks the SDK for the full profile with the given token; all three outcomes are only logged
     * and nothing is stored.
     */
    public void getUserInfo(QQToken qqToken) {
        UserInfo info = new UserInfo(mContext, qqToken);
        info.getUserInfo(new IUiListener() {
            @Override
            public void onCancel() {
                Flog.d(TAG, "getUserInfo onCancel");
            }

            @Override
            public void onComplete(Object data) {
                Flog.d(TAG, "getUserInfo onComplete data:" + data);
            }

            @Override
            public void onError(UiError err) {
                Flog.d(TAG, "getUserInfo onError err:" + err);
            }
        });
    }

    /**
     * Clears the whole preference file, the saved openid included, not just the profile fields.
     */
    public static void clearCache() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.clear();
        editor.commit();
    }
}
