/*
 * Plain holder for one row of a course list: a time string, an open or closed flag, a name, a
 * title and a path string. It has no logic, and each getter returns exactly what its setter
 * stored, or null for the strings until they are set.
 */
package com.selvirel.entity;

/**
 * @ClassName: Course
 * @Description: 用于生成课程选择列表
 */
public class Course {

    //课程起止时间
    private String courseTime;
    //课程状态
    private boolean courseStates;//课程状态true for 开课，false for 结课
    //课程主题名
    private String courseName;
    //课程的图片主题显示
    private String title;
    //课程的图片路径
    private String fileNetPath;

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
     * The field defaults to false, so a course whose state was never set reads as false here.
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
