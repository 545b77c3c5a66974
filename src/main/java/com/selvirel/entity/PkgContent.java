package com.selvirel.entity;

import java.util.List;

/**
 * One package (a pkg element) of a recommend list.
 */
public class PkgContent {

    private String name;

    private List<Course> courseList;

    public String getName() {
        return name;
    }

    public List<Course> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<Course> courseList) {
        this.courseList = courseList;
    }

}
