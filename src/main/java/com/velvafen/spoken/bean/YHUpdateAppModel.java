/*
 * Holds urlStr, vername, vercode and the int types field as public serializable members.
 */
package com.velvafen.spoken.bean;

import java.io.Serializable;

public class YHUpdateAppModel implements Serializable{

    public String urlStr;//下载包存放地址
    public int vercode;
    public String vername;
    public int types;// 升级类型
}
