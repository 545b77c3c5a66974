/*
 * Serializable detail record that keeps its counts and scores as strings, with mLessonList
 * starting as an empty list of LessonDetailListBean rows.
 */
package com.velvafen.spoken.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LessonDetailBean implements Serializable {

    public String classcompletedcount;
    public String classnum;
    public String endtime;
    public String lessons;
    public String lessonscount;
    public String passcount;
    public String passscore;
    public String workid;

    public List<LessonDetailListBean> mLessonList = new ArrayList<>();
}
