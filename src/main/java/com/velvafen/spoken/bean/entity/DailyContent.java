/*
 * Holds three strings, enu, chu and image, behind plain getters and setters. Each getter returns
 * null until its setter runs.
 */
package com.velvafen.spoken.bean.entity;

/**
 * 每日一句实体类
 */
public class DailyContent {
    private String enu;
    private String chu;
    private String image;

    public String getEnu() {
        return enu;
    }

    public void setEnu(String enu) {
        this.enu = enu;
    }

    public String getChu() {
        return chu;
    }

    public void setChu(String chu) {
        this.chu = chu;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
