/*
 * Gson model of the simple user info reply; each field maps the JSON key named in its annotation.
 */
package com.selvirel.third;

import com.google.gson.annotations.SerializedName;

public class QQInfo {

    @SerializedName("city")
    public String city;

    @SerializedName("figureurl")
    public String figureurl;

    @SerializedName("figureurl_2")
    public String figureurl_2;

    /**
     * The only avatar size QQApi stores.
     */
    @SerializedName("figureurl_qq_1")
    public String figureurl_qq_1;

    @SerializedName("figureurl_qq_2")
    public String figureurl_qq_2;

    @SerializedName("gender")
    public String gender;

    @SerializedName("is_lost")
    public int is_lost;

    @SerializedName("is_yellow_vip")
    public String is_yellow_vip;

    @SerializedName("is_yellow_year_vip")
    public String is_yellow_year_vip;

    @SerializedName("level")
    public String level;

    @SerializedName("msg")
    public String msg;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("province")
    public String province;

    /**
     * Missing keys leave ints at 0, so a reply without ret still counts as success in saveQQInfo.
     */
    @SerializedName("ret")
    public int ret;

    @SerializedName("vip")
    public String vip;

    @SerializedName("yellow_vip_level")
    public String yellow_vip_level;

    /**
     * Logged by saveQQInfo, so it shows ret, msg, nickname, gender, place and the two QQ avatars
     * only.
     */
    @Override
    public String toString() {
        return "ret:" + ret
                + " ,msg:" + msg
                + " ,nickname:" + nickname
                + " ,gender:" + gender
                + " ,province:" + province
                + " ,city:" + city
                + " ,figureurl_qq_1:" + figureurl_qq_1
                + " ,figureurl_qq_2:" + figureurl_qq_2;
    }

}
