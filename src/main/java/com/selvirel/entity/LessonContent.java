package com.selvirel.entity;

/**
 * One lesson element of a "my course" list: title, id, path and file as given in its attributes.
 */
public class LessonContent {

    private String title;
    private String id;
    private String path;
    private String file;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFile(String file) {
        this.file = file;
    }

}
