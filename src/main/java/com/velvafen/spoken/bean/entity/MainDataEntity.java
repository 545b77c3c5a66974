/*
 * Holds three daily strings, five extensive strings, and lists of course and package entities in
 * one lazily created shared instance. The two lists are created once with the instance and have no
 * setters, so callers fill or clear them through the references the getters return. toString
 * prints the eight string fields and leaves out both lists.
 */
package com.velvafen.spoken.bean.entity;

import com.selvirel.entity.CourseEntity;
import com.selvirel.entity.PackageEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页上面的数据
 */
public class MainDataEntity {
    private String dailyEnu;
    private String dailyChn;
    private String dailyImg;

    private String extensiveId;
    private String extensiveTitle;
    private String extensiveText;
    private String extensiveImg;
    private String extensiveUrl;
    /**
     * Created once and never replaced, so a reference taken from getCourseList stays valid and
     * sees later additions.
     */
    private List<CourseEntity> courseList = new ArrayList<>();
    private List<PackageEntity> packageList = new ArrayList<>();

    /**
     * Public and non-final, so outside code can read or overwrite it directly without going
     * through getInstance.
     */
    public static MainDataEntity instance;
    public static MainDataEntity getInstance() {
        // Creates the instance on the first call; later calls return the same object, which keeps
        // values set earlier.
        if (instance == null) {
            instance = new MainDataEntity();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to create an instance from outside the class.
     */
    private MainDataEntity(){}

    public String getDailyEnu() {
        return dailyEnu;
    }

    public void setDailyEnu(String dailyEnu) {
        this.dailyEnu = dailyEnu;
    }

    public String getDailyChn() {
        return dailyChn;
    }

    public void setDailyChn(String dailyChn) {
        this.dailyChn = dailyChn;
    }

    public String getDailyImg() {
        return dailyImg;
    }

    public void setDailyImg(String dailyImg) {
        this.dailyImg = dailyImg;
    }

    public String getExtensiveId() {
        return extensiveId;
    }

    public void setExtensiveId(String extensiveId) {
        this.extensiveId = extensiveId;
    }

    public String getExtensiveTitle() {
        return extensiveTitle;
    }

    public void setExtensiveTitle(String extensiveTitle) {
        this.extensiveTitle = extensiveTitle;
    }

    public String getExtensiveText() {
        return extensiveText;
    }

    public void setExtensiveText(String extensiveText) {
        this.extensiveText = extensiveText;
    }

    public String getExtensiveImg() {
        return extensiveImg;
    }

    public void setExtensiveImg(String extensiveImg) {
        this.extensiveImg = extensiveImg;
    }

    public String getExtensiveUrl() {
        return extensiveUrl;
    }

    public void setExtensiveUrl(String extensiveUrl) {
        this.extensiveUrl = extensiveUrl;
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller show up in every later call.
     */
    public List<CourseEntity> getCourseList() {
        return courseList;
    }

    public List<PackageEntity> getPackageList() {
        return packageList;
    }

    @Override
    public String toString() {
        // Lists are left out, and a null string field prints as "null".
        return "dailyEnu:"+dailyEnu+
                " ,dailyChn:"+dailyChn+
                " ,dailyImg:"+dailyImg+
                " ,extensiveId:"+extensiveId+
                " ,extensiveTitle:"+extensiveTitle+
                " ,extensiveText:"+extensiveText+
                " ,extensiveImg:"+extensiveImg+
                " ,extensiveUrl:"+extensiveUrl;
    }
}
