/*
 * Gson model of the SDK's login reply; QQApi reads only access_token and openid from it and passes
 * them to the user info request.
 */
package com.selvirel.third;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QQResponseData implements Serializable {

    @SerializedName("msg")
    public String msg;

    @SerializedName("pay_token")
    public String pay_token;

    @SerializedName("pf")
    public String pf;

    @SerializedName("query_authority_cost")
    public int query_authority_cost;

    @SerializedName("authority_cost")
    public int authority_cost;

    @SerializedName("openid")
    public String openid;

    @SerializedName("expires_in")
    public int expires_in;

    /**
     * Absent int fields stay 0 after parsing; nothing in QQApi checks ret here.
     */
    @SerializedName("ret")
    public int ret;

    @SerializedName("pfkey")
    public String pfkey;

    @SerializedName("access_token")
    public String access_token;

    @SerializedName("login_cost")
    public int login_cost;

    // Tokens and keys are left out so they never reach the logs
    @Override
    public String toString() {
        // Its output appears in QQApi's log right after parsing.
        return "[ret:" + ret
                + " ,pf:" + pf
                + " ,query_authority_cost:" + query_authority_cost
                + " ,authority_cost:" + authority_cost
                + " ,openid:" + openid
                + " ,expires_in:" + expires_in
                + " ,msg:" + msg
                + " ,login_cost:" + login_cost
                + "]";
    }
}
