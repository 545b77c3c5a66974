/*
 * Shared constants for QQ login: the app id for createInstance and the user info request, and the
 * keys QQApi uses in its single preference file.
 */
package com.selvirel.third;

public interface QQLoginConstants {
    String APP_ID = "YOUR_QQ_APP_ID";
    String APP_KEY = "YOUR_QQ_APP_KEY";

    String APP_OPENID = "app_openid";
    String APP_TOKEN = "app_token";

    String KEY_QQ_APP_FIGUREURL = "key_qq_app_figureurl";

    String KEY_QQ_APP_NICKNAME = "key_qq_app_nickname";

    /* 地址 */
    String KEY_QQ_APP_CITY = "key_qq_app_city";

    /* 性别 */
    String KEY_QQ_APP_GENDER = "key_qq_app_gender";

    /* SharedPreferences */
    String T_PREFERENCES_NAME = "t_l_name";
}
