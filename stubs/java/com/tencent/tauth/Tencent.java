package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in of the Tencent QQ SDK's entry point, a sign-in service no registry here serves. Login
 * answers at once with an openid of this device (from its ANDROID_ID and the app id) and a fresh
 * access token, in the JSON shape of the SDK's login answer.
 */
public class Tencent {

    /**
     * Seconds a token lasts, as the SDK's tokens do (90 days).
     */
    private static final long EXPIRES_IN = 7776000;

    private final Context mContext;
    private final QQToken mToken;

    private Tencent(String appId, Context context) {
        mContext = context;
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context.getApplicationContext());
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        String device = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        mToken.setOpenId(md5(mToken.getAppId() + ":" + device));
        mToken.setAccessToken(md5(mToken.getOpenId() + ":" + scope + ":"
                + System.currentTimeMillis()), EXPIRES_IN);
        try {
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put("openid", mToken.getOpenId());
            response.put("access_token", mToken.getAccessToken());
            response.put("expires_in", EXPIRES_IN);
            listener.onComplete(response);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }

    public void logout(Context context) {
        mToken.setOpenId(null);
        mToken.setAccessToken(null, 0);
    }

    /**
     * Login answers directly, never through an activity result, so there is nothing to hand on.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        return false;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
