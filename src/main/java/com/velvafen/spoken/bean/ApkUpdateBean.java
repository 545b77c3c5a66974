/*
 * Serializable record of version, file and download details, with isForceUpdate starting false and
 * every other field at its Java default until assigned.
 */
package com.velvafen.spoken.bean;

import java.io.Serializable;

public class ApkUpdateBean implements Serializable {

    public int versionCode;
    public String updateContent;
    public String createTime;
    public String fileName;
    public String versionName;
    public String serverUrl;
    public String fileSize;
    public String md5;
    public String downloadPath;
    public boolean isForceUpdate = false;

}
