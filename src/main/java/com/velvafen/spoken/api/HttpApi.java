/*
 * Holds the non-final base URL that both ApiManager builders read, plus an avatar upload path.
 */
package com.velvafen.spoken.api;

/**
 * 发送请求URL
 */
public class HttpApi {
    public static String BASE_HTTP_URL_DEVELOP = "https://api.example/";
    public static String BASE_HTTP_URL = BASE_HTTP_URL_DEVELOP;
    public static String ALTER_HEAD = "cp.php?ac=updateavatar&f=mobile";

}
