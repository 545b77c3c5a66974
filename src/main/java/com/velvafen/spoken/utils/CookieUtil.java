/*
 * Builds the okhttp cookies isauth and isloginuser from the TokenInfo that SharePreferenceManager
 * stored, both set for the saved cookie host.
 */
package com.velvafen.spoken.utils;

import android.text.TextUtils;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.bean.TokenInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

public class CookieUtil {
    public static List<Cookie> getUserCookie(){
        List<Cookie> list=new ArrayList<>();
        TokenInfo info=SharePreferenceManager.getUserCookie(AppApplication.getInstance());
        // TextUtils.isEmpty treats null and empty alike, so without a saved host the method
        // returns an empty list and callers get no cookies.
        if(!TextUtils.isEmpty(info.cookieHost)){
            Cookie.Builder builder=new Cookie.Builder();
            builder.name("isauth");
            builder.value(info.auth);
            builder.domain(info.cookieHost);
            Cookie cookie=builder.build();
            list.add(cookie);

            builder=new Cookie.Builder();
            builder.name("isloginuser");
            builder.value(info.loginuser);
            builder.domain(info.cookieHost);
            cookie=builder.build();
            list.add(cookie);
        }
        return list;
    }
}
