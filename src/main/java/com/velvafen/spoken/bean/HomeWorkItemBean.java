/*
 * Serializable item with course, work and time strings plus lessoncount, completedcount and an
 * isundo flag, all public.
 */
package com.velvafen.spoken.bean;

import java.io.Serializable;

public class HomeWorkItemBean implements Serializable {

    public String coursename;
    public String setttime;
    public String workid;
    public int lessoncount;
    public String cover;
    public int completedcount;
    public String endtime;
    public boolean isundo;
    public String courseid;
    
}
