package com.velvafen.spoken.mapper;

import android.text.TextUtils;

import com.velvafen.spoken.bean.DaDaUser;

import java.lang.reflect.Field;

public class UserInfoMapper extends BaseModelDataMapper {
    /**
     * Input must be two "|"-separated parts. The first must hold exactly ten "&"-separated
     * name=value pairs; anything else returns an empty user.
     */
    public DaDaUser parseUserInfo(String userInfo) {
        DaDaUser user = new DaDaUser();
        if (userInfo == null) {
            return user;
        }
        try {
            String[] strings = userInfo.split("\\|");
            if (strings.length != 2) {
                return user;
            }
            String[] jsonFor = strings[0].split("\\&");
            if (jsonFor.length != 10) {
                return user;
            }
            Field[] fields = user.getClass().getFields();
            for (int i = 0; i < jsonFor.length; i++) {
                for (int j = 0; j < fields.length; j++) {
                    if (TextUtils.isEmpty(jsonFor[i])) {
                        continue;
                    }
                    String[] strings1 = jsonFor[i].split("=");
                    // A pair whose value contains "=" splits into more than two pieces and is
                    // skipped.
                    if (strings1.length != 2) {
                        continue;
                    }
                    if (TextUtils.isEmpty(strings1[0])) {
                        continue;
                    }
                    if (strings1[0].equals(fields[j].getName())) {
                        // The value is matched by public field name and stored as a String. Any
                        // exception here ends the loop, leaving later fields unset.
                        user.getClass().getField(fields[j].getName()).set(user, "" + strings1[1]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }
}
