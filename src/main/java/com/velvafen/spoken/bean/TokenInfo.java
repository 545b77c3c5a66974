/*
 * Public serializable strings for auth, cookieHost and loginuser, all null until assigned.
 */
package com.velvafen.spoken.bean;

import java.io.Serializable;

public class TokenInfo implements Serializable {

    public String auth;
    public String cookieHost;
    public String loginuser;
}
