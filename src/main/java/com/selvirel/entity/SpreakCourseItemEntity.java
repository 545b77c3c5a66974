package com.selvirel.entity;

/**
 * One lesson of a course list: its id and title.
 */
public class SpreakCourseItemEntity {

    private String id;
    private String title;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
