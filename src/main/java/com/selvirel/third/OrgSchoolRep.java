/*
 * Holds a school's id, logo and name, each paired with a static key string equal to its field
 * name.
 */
package com.selvirel.third;

public class OrgSchoolRep {
    public String schoolid;
    public static String KEY_SCHOOLID = "schoolid";
    public String logo;
    public static String KEY_LOGO = "logo";
    public String schoolname;
    public static String KEY_SCHOOLNAME = "schoolname";
}
