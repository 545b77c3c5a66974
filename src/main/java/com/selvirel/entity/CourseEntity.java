package com.selvirel.entity;

/**
 * One course of the main page data (a course element of main.xml): id, name, picture and address.
 */
public class CourseEntity {

    private String courseId;
    private String courseName;
    private String courseImg;
    private String courseUrl;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseImg(String courseImg) {
        this.courseImg = courseImg;
    }

    public void setCourseUrl(String courseUrl) {
        this.courseUrl = courseUrl;
    }

    @Override
    public String toString() {
        return "courseId:" + courseId +
        " ,courseName:" + courseName +
        " ,courseImg:" + courseImg +
        " ,courseUrl:" + courseUrl;
    }

}
