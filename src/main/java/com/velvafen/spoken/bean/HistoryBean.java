/*
 * Stores one history record as public serializable fields and orders records by the starttime text
 * parsed as a long, newest first. mLessonList starts as an empty list and isOpen starts false, so
 * a fresh instance is ready to collect Lesson entries and to be sorted with its siblings.
 */
package com.velvafen.spoken.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HistoryBean implements Serializable,Comparable<HistoryBean> {

    public String completedtime;
    public String coursename;
    public int passcount;
    public String endtime;
    public String starttime;
    public String setuserid;
    public String classrank;
    public String setrealname;
    public String workid;
    public String lessonsremainder;
    public String settime;
    public String lessons;
    public String mcover;
    public String passscore;
    public String setusername;
    public String completed;
    public String classid;
    public String courseid;
    public String type;
    public boolean isOpen = false;
    /**
     * The list is created with each instance, so callers can add to it without a null check.
     */
    public List<Lesson> mLessonList = new ArrayList<>();

    /**
     * Sorts the newest start time first: a larger starttime compares as -1, so 200 against 100
     * gives -1. Equal start times, or a starttime that is null or not a number, give 0.
     */
    @Override
    public int compareTo(@NonNull HistoryBean historyBean) {
        int result = 0;
        try {
            long startTime_my = Long.parseLong(this.starttime);
            // If this.starttime fails to parse, the other side is never parsed; a null historyBean
            // also lands in the catch below and leaves result at 0.
            long startTime_other = Long.parseLong(historyBean.starttime);
            if (startTime_my > startTime_other) {
                result = -1;
            }else if (startTime_my < startTime_other) {
                result = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
