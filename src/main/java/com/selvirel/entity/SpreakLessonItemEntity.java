package com.selvirel.entity;

/**
 * One lesson of a course: id, name and the score of the user's last study, kept as text.
 */
public class SpreakLessonItemEntity {

    private String id;
    private String name;
    private String score;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(String score) {
        this.score = score;
    }

}
