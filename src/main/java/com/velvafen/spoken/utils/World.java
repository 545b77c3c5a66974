/*
 * Holds process-wide state in static fields that screens read and write directly: the clicked
 * lesson item, lesson detail data, the list of all questions, an Intent and several flags.
 * setDbCount adds a smoothing filter for the dbCount level.
 */
package com.velvafen.spoken.utils;

import android.content.Intent;

import com.velvafen.spoken.bean.LessonDetailBean;
import com.velvafen.spoken.bean.LessonDetailListBean;
import com.selvirel.entity.Content;
import com.selvirel.entity.SpreakLessonItemEntity;

import java.util.ArrayList;
import java.util.List;

public class World {
    public static float dbCount=40;
    private static float lastDbCount=dbCount;
    private static float min=0.5f;
    private static float value=0;

    /**
     * Moves dbCount a fifth of the way toward dbValue, with the raw step at least 0.5 in either
     * direction. Starting from 40, input 50 gives 42 and input 40 gives 39.9; lastDbCount follows
     * each result, so successive calls build on one another.
     */
    public static void setDbCount(float dbValue) {
        if(dbValue>lastDbCount){
            World.value = dbValue-lastDbCount>min?dbValue-lastDbCount:min;
        }else{
            World.value = dbValue-lastDbCount<-min?dbValue-lastDbCount:-min;
        }
        World.dbCount = lastDbCount+World.value*0.2f;
        lastDbCount=World.dbCount;
    }
    public static SpreakLessonItemEntity mClickItem=new SpreakLessonItemEntity();

    public static LessonDetailBean  mData=new LessonDetailBean();
    public static LessonDetailListBean item=new LessonDetailListBean();
    //所有题目列表
    public static List<Content> mExciseList=new ArrayList<>();
        public static boolean isEventRefresh=false;
        public static boolean les  =false;
        public static boolean isb = false;
        public static boolean xat = false;
    public static Intent intent =null;
}
