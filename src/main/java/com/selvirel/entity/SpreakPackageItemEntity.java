package com.selvirel.entity;

/**
 * One course of a package: the id its lesson list is fetched by, and its name.
 */
public class SpreakPackageItemEntity {

    private String id;
    private String name;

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

}
