/*
 * Holds each profile field as a plain string, with no logic. Only getters exist for id, headUrl
 * and age, so code using this class can read those three but not change them.
 */
package com.selvirel.entity;

import java.io.Serializable;

/**
 * The user's profile as the profile answer gives it. Serializable, because it travels to the
 * service in an intent when the profile is saved.
 */
public class PersonalInfo implements Serializable {

    /**
     * A fixed version, so serialized copies keep deserialising across rebuilds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String userName;
    private String name;
    private String headUrl;
    // "0", "1" or "2", the index into the sex choices
    private String sex;
    /**
     * Age is text like the other fields, so callers parse it themselves if they need a number.
     */
    private String age;
    private String school;
    private String location;
    private String qq;
    private String email;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    /**
     * Returns the stored index text as it is; turning it into a label is left to the caller.
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
