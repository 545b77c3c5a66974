/*
 * Serializable holder of user profile strings, including name, email, head icon, and school and
 * class names with their ids; every field is public and starts null.
 */
package com.velvafen.spoken.bean;

import java.io.Serializable;

public class DaDaUser implements Serializable {

    public  String email;
    public  String name;
    public  String headIcon;
    public  String classname;
    public  String school;
    public  String userName;
    public  String qq;
    public  String sex;
    public  String region;
    public String classid;
    public String schoolid;
}
