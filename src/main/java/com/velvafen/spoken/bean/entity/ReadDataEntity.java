/*
 * Holds a title and description with two linked lists, playList of Content items and uiList of
 * ReadView views, which callers fill through the getters. Both lookups work on the views in uiList
 * whose type is 1, cast to ReadTextView and taken in list order. getCurrentPlayTextView returns
 * the first of them whose data contains a given string. getTotalText joins all of their data, with
 * a space after each.
 */
package com.velvafen.spoken.bean.entity;

import android.text.TextUtils;

import com.selvirel.view.readview.ReadTextView;
import com.selvirel.view.readview.ReadView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * html视图实体类
 */
public class ReadDataEntity {
    private String title;//课程文章标题
    private String description;//难度
    /**
     * Created with the object and never reassigned, so getPlayList and getUiList always hand out
     * these same live lists.
     */
    private LinkedList<Content> playList = new LinkedList<Content>();//全部语音数据
    private LinkedList<ReadView> uiList = new LinkedList<ReadView>();//全部的显示视图

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LinkedList<Content> getPlayList() {
        return playList;
    }
    public LinkedList<ReadView> getUiList() {
        return uiList;
    }

    /**
     * Keeps only the views whose getType() is 1, cast to ReadTextView, in uiList order. Returns
     * an empty list when uiList is null or empty.
     */
    private LinkedList<ReadTextView> getUiTextList() {
        LinkedList<ReadTextView> uiTextList = new LinkedList<ReadTextView>();
        if (uiList != null && !uiList.isEmpty()) {
            for (ReadView item : uiList) {
                // The cast assumes every ReadView whose type is 1 is a ReadTextView; any other
                // class with that type throws ClassCastException.
                if (item.getType() == 1) {
                    uiTextList.add((ReadTextView)item);
                }
            }
        }
        return uiTextList;
    }

    /**
     * 传递播放语音获取当前视图
     * @param file
     * @return
     */
    public ReadTextView getCurrentPlayTextView(String file) {

        // A null or empty file returns null without scanning.
        if (!TextUtils.isEmpty(file)) {
            List<ReadTextView> textViews = getUiTextList();
            Iterator<ReadTextView> iterator = textViews.iterator();
            while (iterator.hasNext()) {
                ReadTextView item = iterator.next();
                String data = item.getData();
                // Matches substrings, so the first view whose data contains file wins; for
                // example, "a1" also matches data "a12". getData() must not return null here.
                if (data.contains(file)) {
                    return item;
                }
            }
        }
        return null;
    }
    /**
     *获取全部内容
     * @return
     */
    public String getTotalText() {
        StringBuffer sb = new StringBuffer();
        List<ReadTextView> textViews = getUiTextList();
        for (ReadTextView item : textViews) {
            // Each view's data gets a trailing space, so "Hi" and "there" give "Hi there ", and no
            // text views give an empty string.
            sb.append(item.getData() + " ");
        }
        return sb.toString();
    }

}
