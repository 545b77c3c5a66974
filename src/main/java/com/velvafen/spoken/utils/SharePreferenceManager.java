/*
 * Stores settings and user data in several private SharedPreferences files, either under fixed
 * keys or by reflection over a bean's declared fields. The reflective pair setObject and getObject
 * uses each field's name as its key and lets TYPES pick the typed put or get, so getObject can
 * rebuild a bean written by setObject only while field names and types stay the same. The
 * user-info file is shared: reflected DaDaUser fields sit next to the fixed keys token, only_wifi
 * and user_head, and isLogin reads userId from it. Every write ends with commit, which writes the
 * file synchronously before returning.
 */
package com.velvafen.spoken.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvafen.spoken.bean.DaDaUser;
import com.velvafen.spoken.bean.ScreenSizeBean;
import com.velvafen.spoken.bean.TokenInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class SharePreferenceManager {

    /**
     * Type codes for the switches in setObject and getObject; byte, short and int all go through
     * the int slot of SharedPreferences.
     */
    public static final int CLZ_BYTE = 1;
    public static final int CLZ_SHORT = 2;
    public static final int CLZ_INTEGER = 3;
    public static final int CLZ_LONG = 4;
    public static final int CLZ_STRING = 5;
    public static final int CLZ_BOOLEAN = 6;
    public static final int CLZ_FLOAT = 7;
    public static final int CLZ_DOUBLE = 8;

    /**
     * Names of the separate preference files; each getter and setter below opens its file by one
     * of these names.
     */
    private static final String SP_NAME_SCREEN_SIZE = "sp_name_screen_size";
    private static final String WE_CHAT_TOKEN = "we_chat_token";
    private static final String USER_HEAD = "user_head";
    private static final String USER_INFO = "userinfo";
    private static final String WECHAT = "weixin";
    private static final String NORMAL_CONFIG = "normal_config";
    private static final String APP_INFO = "app_info";
    private static final String USER_COOKIE = "user_cookie";
    private static final String TIME_DIFFER = "time_differ";

    /**
     * Keys are the primitive class objects such as int.class, not wrapper classes, so an Integer
     * or Long field has no entry here.
     */
    public static final Map<Class<?>, Integer> TYPES = new HashMap<Class<?>, Integer>();

    static {
        TYPES.put(byte.class, CLZ_BYTE);
        TYPES.put(short.class, CLZ_SHORT);
        TYPES.put(int.class, CLZ_INTEGER);
        TYPES.put(long.class, CLZ_LONG);
        TYPES.put(String.class, CLZ_STRING);
        TYPES.put(boolean.class, CLZ_BOOLEAN);
        TYPES.put(float.class, CLZ_FLOAT);
        TYPES.put(double.class, CLZ_DOUBLE);
    }

    /**
     * 将一个指定bean类保存到SharedPreferences配置文件中
     *
     * @param ct     上下文
     * @param spname sharedPreferences的名字
     * @param bean   指定保存的实体类
     */
    private static final void setObject(Context ct, String spname, Object bean) {
        // Empties the whole file before writing so that keys left by an earlier bean do not
        // survive; with a null bean only the clearing happens, which is what cleanObject relies
        // on.
        SharedPreferences settingsPreferences = ct.getSharedPreferences(spname,
                Context.MODE_PRIVATE);
        if (!settingsPreferences.getAll().isEmpty()) {
            settingsPreferences.edit().clear().commit();
        }
        if (bean != null) {
            setObject(settingsPreferences, bean);
        }
    }

    /**
     * 清空spname指定的sharedpreferrences配置文件中的bean的数据
     *
     * @param ct     上下文
     * @param spname sharedpreferences的名字
     * @param bean   实体类
     */
    private static final void cleanObject(Context ct, String spname,
                                          Object bean) {
        // Passing null reaches only the clearing step; the bean argument is never read.
        setObject(ct, spname, null);
    }

    /**
     * 将SharedPreferences配置文件中的数据初始化成bean存放到一个ScreenSizeBean类中
     *
     * @param ct 上下文
     * @return 实体类
     */
    public static final ScreenSizeBean getScreenSize(Context ct) {
        SharedPreferences settingsPreferences = ct.getSharedPreferences(SP_NAME_SCREEN_SIZE,
                Context.MODE_PRIVATE);
        // A fresh bean is returned even when nothing is stored, so callers never receive null; its
        // fields then keep the values the constructor gave them.
        ScreenSizeBean bean = new ScreenSizeBean();
        if (!settingsPreferences.getAll().isEmpty()) {
            getObject(settingsPreferences, bean);
        }
        return bean;
    }

    /**
     * set ScreenSizeBean into SpManager
     */
    public static final void setScreenSize(Context context, ScreenSizeBean bean) {
        SharedPreferences settingsPreferences = context.getSharedPreferences(SP_NAME_SCREEN_SIZE, Context.MODE_PRIVATE);
        // Cleared first so that only this bean's fields remain in the screen-size file; the bean
        // must not be null, because setObject calls getClass on it.
        if (!settingsPreferences.getAll().isEmpty()) {
            settingsPreferences.edit().clear().commit();
        }
        setObject(settingsPreferences, bean);
    }

    /**
     * 存储微信token
     */
    public static void saveWeChatTokenData(Context context, String data) {
        // The WeChat token has its own file under the key weChatToken, apart from the user token
        // kept in the user-info file.
        SharedPreferences sp = context.getSharedPreferences(WE_CHAT_TOKEN, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("weChatToken", data);
        edit.commit();
    }

    /**
     * 读取微信token
     */
    public static String getWeChatTokenData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(WE_CHAT_TOKEN, Context.MODE_PRIVATE);
        // Returns an empty string when no token has been saved.
        return sp.getString("weChatToken", "");
    }

    /**
     * 获取用户token
     *
     * @param ct 上下文
     * @return 用户的token
     */
    public static final String getUserToken(Context ct) {
        SharedPreferences settingsPreferences = ct.getSharedPreferences(USER_INFO,
                Context.MODE_PRIVATE);

        // Empty string when no token is stored; clearUserInfos removes it too, since it shares the
        // user-info file.
        return settingsPreferences.getString("token", "");

    }

    /**
     * 设置用户token
     *
     * @param ct    上下文
     * @param token 用户的token
     */
    public static final void setUserToken(Context ct, String token) {
        SharedPreferences settingsPreferences = ct.getSharedPreferences(USER_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settingsPreferences.edit();
        edit.putString("token", token);
        edit.commit();
    }

    /**
     * 获取上一次登录app的版本号
     *
     * @param ct 上下文
     * @return 上一次登录app的版本号
     */
    public static final String getAppVersion(Context ct) {
        SharedPreferences settingsPreferences = ct.getSharedPreferences(APP_INFO,
                Context.MODE_PRIVATE);

        // Empty string until setAppVersion has stored a value.
        return settingsPreferences.getString("app_version", "");

    }

    /**
     * 设置登录app的version
     *
     * @param ct      上下文
     * @param version version
     */
    public static final void setAppVersion(Context ct, String version) {
        SharedPreferences settingsPreferences = ct.getSharedPreferences(APP_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settingsPreferences.edit();
        edit.putString("app_version", version);
        edit.commit();
    }

    /**
     * 获取是否只允许wifi环境的用户选项
     *
     * @param ct 上下文
     * @return 用户是否选择只允许wifi环境
     */
    public static final boolean getOnlyWifi(Context ct) {
        SharedPreferences settingsPreferences = ct.getSharedPreferences(USER_INFO,
                Context.MODE_PRIVATE);
        // Defaults to false, so the Wi-Fi-only option is off until set; it lives in the user-info
        // file and is wiped by clearUserInfos.
        return settingsPreferences.getBoolean("only_wifi", false);
    }

    /**
     * 设置是否只允许wifi环境的选项
     *
     * @param ct     上下文
     * @param isOnly 用户选择
     */
    public static final void setOnlyWifi(Context ct, boolean isOnly) {
        SharedPreferences settingsPreferences = ct.getSharedPreferences(USER_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settingsPreferences.edit();
        edit.putBoolean("only_wifi", isOnly);
        edit.commit();
    }

    public static DaDaUser getUserInfo(Context context) {
        // Once the file holds any key, getObject overwrites every mapped DaDaUser field, using 0,
        // false or null for names with no stored key, so constructor defaults survive only when
        // the file is empty; for example, after only setOnlyWifi(true) the String fields come back
        // null.
        SharedPreferences settingsPreferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        DaDaUser bean = new DaDaUser();
        if (!settingsPreferences.getAll().isEmpty()) {
            getObject(settingsPreferences, bean);
        }
        return bean;
    }

    //存储用户信息
    public static final void saveUserInfos(Context context, DaDaUser bean) {
        // No clearing here, unlike setScreenSize: the same file holds token, only_wifi and
        // user_head, and clearing would drop them. Each mapped field overwrites its own key and
        // other keys are left alone.
        SharedPreferences settingsPreferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        setObject(settingsPreferences, bean);
    }

    /**
     * 清空shared_preferences，来清空用户的个人信息
     */
    public static final void clearUserInfos(Context context) {
        // Removes every key in the user-info file, including the token, the Wi-Fi option, the head
        // icon path and userId, so isLogin returns false afterwards.
        SharedPreferences settingsPreferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        if (!settingsPreferences.getAll().isEmpty()) {
            settingsPreferences.edit().clear().commit();
        }
    }

    /**
     * 获取用户的头像地址
     *
     * @param context 上下文
     */
    public static String getUserHeadIcon(Context context) {
        SharedPreferences settingsPreferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        // The head path is read from the key user_head in the user-info file and is an empty
        // string when absent.
        return settingsPreferences.getString(USER_HEAD, "");
    }

    /**
     * 存储用户头像路径
     */
    public static final void saveUserHeadIcon(Context context, String bean) {
        SharedPreferences settingsPreferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settingsPreferences.edit();
        edit.putString(USER_HEAD, bean);
        edit.commit();
    }

    //清空用户的头像
    public static final void clearUserHeadIcon(Context context) {
        SharedPreferences settingsPreferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settingsPreferences.edit();
        // Writes an empty string instead of removing the key; getUserHeadIcon returns the same
        // empty string either way.
        edit.putString(USER_HEAD, "");
        edit.commit();
    }

    //存储用户Cookie
    public static final void saveUserCookie(Context context, TokenInfo bean) {
        // Writes over the cookie file without clearing it first; CookieUtil later reads these
        // fields back through getUserCookie.
        SharedPreferences settingsPreferences = context.getSharedPreferences(USER_COOKIE, Context.MODE_PRIVATE);
        setObject(settingsPreferences, bean);
    }

    public static TokenInfo getUserCookie(Context context) {
        SharedPreferences settingsPreferences = context.getSharedPreferences(USER_COOKIE, Context.MODE_PRIVATE);
        // Always returns a TokenInfo, so CookieUtil can read cookieHost without checking the bean
        // for null.
        TokenInfo bean = new TokenInfo();
        if (!settingsPreferences.getAll().isEmpty()) {
            getObject(settingsPreferences, bean);
        }
        return bean;
    }

    /**
     * 清空shared_preferences，来清空用户的Cookie
     */
    public static final void clearUserCookie(Context context) {
        // After this, getUserCookie returns a TokenInfo that getObject has not filled.
        SharedPreferences settingsPreferences = context.getSharedPreferences(USER_COOKIE, Context.MODE_PRIVATE);
        if (!settingsPreferences.getAll().isEmpty()) {
            settingsPreferences.edit().clear().commit();
        }
    }
    public static boolean isLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_APPEND);
        // Logged in means a nonzero long stored under userId in the user-info file; the default 0
        // covers a missing key, so a cleared file reads as logged out.
        long userId = sp.getLong("userId", 0);
        if (userId == 0) {
            return false;
        }
        return true;
    }

    /**
     * 将一个数据实体类使用SharedPreferences保存到配置文件中
     *
     * @param settingsPreferences SharedPreferences
     * @param data                数据实体类
     */
    private static void setObject(SharedPreferences settingsPreferences,
                                  Object data) {
        // One editor collects every field and a single commit at the end writes them together; if
        // reflection throws midway, the catch skips the commit and none of this bean's values are
        // saved.
        SharedPreferences.Editor editor = settingsPreferences.edit();
        Class<? extends Object> clazz = data.getClass();
        // getDeclaredFields returns only the fields this class declares, static ones included, and
        // none that it inherits.
        Field[] fields = clazz.getDeclaredFields();
        try {

            for (Field f : fields) {
                f.setAccessible(true);
                // Every declared field must have a type listed in TYPES: for any other type the
                // lookup returns null, and unboxing it into int throws a NullPointerException that
                // neither catch clause handles.
                int type = TYPES.get(f.getType());
                switch (type) {
                    case CLZ_BYTE:
                    case CLZ_SHORT:
                    case CLZ_INTEGER:
                        // Field.getInt widens byte and short values, so all three kinds are stored
                        // with putInt; a short 7 is stored as the int 7.
                        editor.putInt(f.getName(), f.getInt(data));
                        break;
                    case CLZ_LONG:
                        editor.putLong(f.getName(), f.getLong(data));
                        break;
                    case CLZ_STRING:
                        // Putting a null String is treated by SharedPreferences as removing the
                        // key, and getObject then reads it back as null.
                        editor.putString(f.getName(), (String) f.get(data));
                        break;
                    case CLZ_BOOLEAN:
                        editor.putBoolean(f.getName(),
                                f.getBoolean(data));
                        break;
                    case CLZ_FLOAT:
                        editor.putFloat(f.getName(),
                                f.getFloat(data));
                        break;
                    case CLZ_DOUBLE:
                        // SharedPreferences has no double type, so doubles are narrowed to float:
                        // 0.1 is stored as 0.1f and comes back in getObject as
                        // 0.10000000149011612.
                        editor.putFloat(f.getName(),
                                (float) f.getDouble(data));
                        break;
                    default:
                        break;
                }
            }
            editor.commit();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将SharedPreferences配置文件中的数据初始化成bean
     *
     * @param settingsPreferences SharedPreferences
     * @param bean                初始化bean的实体类
     */
    private static void getObject(SharedPreferences settingsPreferences,
                                  Object bean) {
        // Fields are set in place on the bean passed in; nothing is returned, and the caller keeps
        // using its own reference.
        Class<? extends Object> clazz = bean.getClass();
        Field[] fields = clazz.getDeclaredFields();
        try {
            for (Field f : fields) {
                f.setAccessible(true);
                // The same rule as in setObject applies: a field type missing from TYPES makes
                // this unboxing throw.
                int type = TYPES.get(f.getType());
                switch (type) {
                    case CLZ_BYTE:
                        // Byte and short were stored as int, so they are read with getInt and cast
                        // back; a value outside the range keeps only its low bits, so 300 becomes
                        // the byte 44.
                        byte byteValue = (byte) settingsPreferences.getInt(
                                f.getName(), 0);
                        f.set(bean, byteValue);
                        break;
                    case CLZ_SHORT:
                        Short shortValue = (short) settingsPreferences.getInt(
                                f.getName(), 0);
                        f.set(bean, shortValue);
                        break;
                    case CLZ_INTEGER:
                        int intValue = settingsPreferences.getInt(f.getName(),
                                0);
                        f.set(bean, intValue);
                        break;
                    case CLZ_LONG:
                        Long longValue = settingsPreferences.getLong(
                                f.getName(), 0);
                        f.set(bean, longValue);
                        break;
                    case CLZ_STRING:
                        // Defaults to null, so a missing key clears a String field instead of
                        // keeping its initial value.
                        String stringValue = settingsPreferences.getString(
                                f.getName(), null);
                        f.set(bean, stringValue);
                        break;
                    case CLZ_BOOLEAN:
                        Boolean boolValue = settingsPreferences.getBoolean(
                                f.getName(), false);
                        f.set(bean, boolValue);
                        break;
                    case CLZ_FLOAT:
                        float floatValue = settingsPreferences.getFloat(
                                f.getName(), 0);
                        f.set(bean, floatValue);
                        break;
                    case CLZ_DOUBLE:
                        // Read from the float slot that setObject wrote and widened back to
                        // double.
                        double doubleValue = settingsPreferences.getFloat(
                                f.getName(), 0);
                        f.set(bean, doubleValue);
                        break;
                    default:
                        break;
                }
            }
        } catch (IllegalArgumentException e) {
            // Caught errors are only printed; fields set before the failure keep their new values
            // and the rest stay as they were.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
