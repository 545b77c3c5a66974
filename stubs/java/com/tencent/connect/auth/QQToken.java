package com.tencent.connect.auth;

/**
 * Stand-in of the Tencent QQ SDK's session token: the app id, and the openid and access token of
 * the signed-in account with the time they expire.
 */
public class QQToken {

    private final String mAppId;
    private String mOpenId;
    private String mAccessToken;
    private long mExpireTime;

    public QQToken(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * Expires expiresIn seconds from now.
     */
    public void setAccessToken(String accessToken, long expiresIn) {
        mAccessToken = accessToken;
        mExpireTime = System.currentTimeMillis() + expiresIn * 1000;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && System.currentTimeMillis() < mExpireTime;
    }
}
