/*
 * Carries one lesson response as plain strings: user and lesson ids, a title, an upload value,
 * license info and three url/md5 pairs. It holds no logic; each getter returns what its setter
 * stored, or null before that. Because it is Serializable and every field is a String, instances
 * can go through Java object serialization as they are.
 */
package com.selvirel.entity;

import java.io.Serializable;

public class UiLessonResponse implements Serializable {

    private String userId;
    private String lessonId;
    private String title;
    private String upload;
    private String licenseInfo;

    /**
     * The xin, isb and les groups each pair a Url field with an Md5 field. Each field is set and
     * read on its own, and nothing here links or checks the two.
     */
    private String xinUrl;
    private String xinMd5;

    private String isbUrl;
    private String isbMd5;

    private String lesUrl;
    private String lesMd5;

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpload() {
        return upload;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }

    public String getLicenseInfo() {
        return licenseInfo;
    }

    public void setLicenseInfo(String licenseInfo) {
        this.licenseInfo = licenseInfo;
    }

    public String getXinUrl() {
        return xinUrl;
    }

    public void setXinUrl(String xinUrl) {
        this.xinUrl = xinUrl;
    }

    public String getXinMd5() {
        return xinMd5;
    }

    public void setXinMd5(String xinMd5) {
        this.xinMd5 = xinMd5;
    }

    public String getIsbUrl() {
        return isbUrl;
    }

    public void setIsbUrl(String isbUrl) {
        this.isbUrl = isbUrl;
    }

    public String getIsbMd5() {
        return isbMd5;
    }

    public void setIsbMd5(String isbMd5) {
        this.isbMd5 = isbMd5;
    }

    public String getLesUrl() {
        return lesUrl;
    }

    public void setLesUrl(String lesUrl) {
        this.lesUrl = lesUrl;
    }

    public String getLesMd5() {
        return lesMd5;
    }

    public void setLesMd5(String lesMd5) {
        this.lesMd5 = lesMd5;
    }

}
