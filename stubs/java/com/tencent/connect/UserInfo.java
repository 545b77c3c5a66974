package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in of the Tencent QQ SDK's profile request. It answers from the session token: the
 * nickname is made from the openid; gender and picture are not known to the stand-in and come
 * back empty.
 */
public class UserInfo {

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (!mToken.isSessionValid()) {
            listener.onError(new UiError(100030, "not logged in", null));
            return;
        }
        try {
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put("msg", "");
            response.put("nickname", "QQ" + mToken.getOpenId().substring(0, 6));
            response.put("gender", "");
            response.put("figureurl_qq_1", "");
            listener.onComplete(response);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }
}
