/*
 * Fills a DaDaUser from a pipe-separated string by matching "name=value" pairs to the user's
 * public fields through reflection.
 */
package com.velvafen.spoken.mapper;

import android.text.TextUtils;

import com.velvafen.spoken.bean.DaDaUser;

import java.lang.reflect.Field;

public class UserInfoMapper extends BaseModelDataMapper {
    public DaDaUser parseUserInfo(String userInfo) {
        // The input must split on "|" into exactly two parts, with only the first part used. That
        // part must split on "&" into exactly ten pairs. Any other shape, or null input, returns a
        // blank user.
        DaDaUser user = new DaDaUser();
        if (userInfo == null) {
            return user;
        }
        try {
            String[] parts = userInfo.split("\\|");
            if (parts.length != 2) {
                return user;
            }
            String[] pairs = parts[0].split("\\&");
            if (pairs.length != 10) {
                return user;
            }
            Field[] fields = user.getClass().getFields();
            for (int i = 0; i < pairs.length; i++) {
                for (int j = 0; j < fields.length; j++) {
                    if (TextUtils.isEmpty(pairs[i])) {
                        continue;
                    }
                    // A value containing "=" splits into more than two pieces and is skipped. For
                    // example, "school=A=B" leaves school unset.
                    String[] pair = pairs[i].split("=");
                    if (pair.length != 2) {
                        continue;
                    }
                    if (TextUtils.isEmpty(pair[0])) {
                        continue;
                    }
                    if (pair[0].equals(fields[j].getName())) {
                        // Every matched field gets a String, so only String fields can be set. Any
                        // other type throws, which ends parsing while keeping fields already set.
                        // For example, "userName=amy" sets userName to "amy".
                        user.getClass().getField(fields[j].getName()).set(user, "" + pair[1]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }
}
