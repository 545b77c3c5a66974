/*
 * Holds a login page's banner, account, password and id, each except id paired with a key string.
 */
package com.selvirel.third;

public class OrgLoginpageRep {
    public String banner;
    public static String KEY_BANNER = "banner";

    public String account;
    public static String KEY_ACCOUNT = "account";

    public String password;
    public static String KEY_PASSWORD = "password";

    public String id;
}
