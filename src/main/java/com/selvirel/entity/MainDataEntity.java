package com.selvirel.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder for main screen data: a daily sentence, one extensive item, and the course
 * and package lists.
 */
public class MainDataEntity {

    /**
     * Public and mutable; if it is set to null, the next getInstance call builds a fresh, empty
     * object.
     */
    public static MainDataEntity instance;

    private String dailyEnu;
    private String dailyChn;
    private String dailyImg;

    private String extensiveId;
    private String extensiveTitle;
    private String extensiveText;
    private String extensiveImg;
    private String extensiveUrl;

    /**
     * Both lists are created once and never reassigned. The getters hand out the live lists, so
     * callers fill and clear them in place and every holder of the instance sees the change.
     */
    private List<CourseEntity> courseList = new ArrayList<CourseEntity>();
    private List<PackageEntity> packageList = new ArrayList<PackageEntity>();

    public static MainDataEntity getInstance() {
        if (null == instance) {
            instance = new MainDataEntity();
        }
        return instance;
    }

    private MainDataEntity() {
        
    }

    /**
     * @return the dailyEnu
     */
    public String getDailyEnu() {
        return dailyEnu;
    }

    /**
     * @param dailyEnu the dailyEnu to set
     */
    public void setDailyEnu(String dailyEnu) {
        this.dailyEnu = dailyEnu;
    }

    /**
     * @return the dailyChn
     */
    public String getDailyChn() {
        return dailyChn;
    }

    /**
     * @param dailyChn the dailyChn to set
     */
    public void setDailyChn(String dailyChn) {
        this.dailyChn = dailyChn;
    }

    /**
     * @return the dailyImg
     */
    public String getDailyImg() {
        return dailyImg;
    }

    /**
     * @param dailyImg the dailyImg to set
     */
    public void setDailyImg(String dailyImg) {
        this.dailyImg = dailyImg;
    }

    /**
     * @return the extensiveId
     */
    public String getExtensiveId() {
        return extensiveId;
    }

    /**
     * @param extensiveId the extensiveId to set
     */
    public void setExtensiveId(String extensiveId) {
        this.extensiveId = extensiveId;
    }

    /**
     * @return the extensiveTitle
     */
    public String getExtensiveTitle() {
        return extensiveTitle;
    }

    /**
     * @param extensiveTitle the extensiveTitle to set
     */
    public void setExtensiveTitle(String extensiveTitle) {
        this.extensiveTitle = extensiveTitle;
    }

    /**
     * @return the extensiveText
     */
    public String getExtensiveText() {
        return extensiveText;
    }

    /**
     * @param extensiveText the extensiveText to set
     */
    public void setExtensiveText(String extensiveText) {
        this.extensiveText = extensiveText;
    }

    /**
     * @return the extensiveImg
     */
    public String getExtensiveImg() {
        return extensiveImg;
    }

    /**
     * @param extensiveImg the extensiveImg to set
     */
    public void setExtensiveImg(String extensiveImg) {
        this.extensiveImg = extensiveImg;
    }

    /**
     * @return the extensiveUrl
     */
    public String getExtensiveUrl() {
        return extensiveUrl;
    }

    /**
     * @param extensiveUrl the extensiveUrl to set
     */
    public void setExtensiveUrl(String extensiveUrl) {
        this.extensiveUrl = extensiveUrl;
    }

    /**
     * @return the courseList
     */
    public List<CourseEntity> getCourseList() {
        return courseList;
    }

    /**
     * @return the packageList
     */
    public List<PackageEntity> getPackageList() {
        return packageList;
    }
    
    
    
    @Override
    public String toString() {
        // Leaves out courseList and packageList; null fields print as "null".
        return
        "dailyEnu:" + dailyEnu + 
        " ,dailyChn:" + dailyChn + 
        " ,dailyImg:" + dailyImg + 
        " ,extensiveId:" + extensiveId + 
        " ,extensiveTitle:" + extensiveTitle + 
        " ,extensiveText:" + extensiveText + 
        " ,extensiveImg:" + extensiveImg + 
        " ,extensiveUrl:" + extensiveUrl + "";
    }

}
