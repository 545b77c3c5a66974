/*
 * Holds a course's name, time, title, file net path and a courseStates flag through plain getters
 * and setters, with no checks or derived values.
 */
package com.velvafen.spoken.bean.entity;

public class Course {
    private String courseName;
    private String courseTime;
    /**
     * Stored and returned exactly as set; nothing here builds or checks the path.
     */
    private String fileNetPath;
    private String title;
    private boolean courseStates;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseTime() {
        return courseTime;
    }

    public void setCourseTime(String courseTime) {
        this.courseTime = courseTime;
    }

    /**
     * Reports false for a new instance, and afterwards whatever value setCourseStates last stored.
     */
    public boolean isCourseStates() {
        return courseStates;
    }

    public void setCourseStates(boolean courseStates) {
        this.courseStates = courseStates;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileNetPath() {
        return fileNetPath;
    }

    public void setFileNetPath(String fileNetPath) {
        this.fileNetPath = fileNetPath;
    }
}
