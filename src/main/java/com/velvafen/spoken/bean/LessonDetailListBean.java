/*
 * One serializable row of lesson results; every field, including counts and scores such as
 * maxscore and passedcount, is a string.
 */
package com.velvafen.spoken.bean;

import java.io.Serializable;

public class LessonDetailListBean implements Serializable{



    public String lessonid;
    public String lessonname;
    public String maxscore;
    public String maxscoretime;
    public String passcount;
    public String passedcount;
    public String passedsumscore;
    public String unitname;
    public String workid;
}
