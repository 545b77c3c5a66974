/*
 * Groups a reading's title and description with two lists: Content items to play and ReadView
 * items to display. The getters hand out the live lists, so callers fill them in place. Each
 * lookup re-filters the view list for text views of type 1, so matching by text and building the
 * joined text reflect the list as it is at call time.
 */
package com.selvirel.entity;

import android.text.TextUtils;

import com.selvirel.view.readview.ReadTextView;
import com.selvirel.view.readview.ReadView;

import java.util.LinkedList;
import java.util.List;

public class ReadDataEntity {

    private String title;
    private String description;

    private LinkedList<Content> playList = new LinkedList<Content>();
    private LinkedList<ReadView> uiList = new LinkedList<ReadView>();

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the playList
     */
    public LinkedList<Content> getPlayList() {
        return playList;
    }

    /**
     * @return the uiList
     */
    public LinkedList<ReadView> getUiList() {
        return uiList;
    }

    // 取出 uiList 中的文本视图（type 为 1），uiList 为空时返回 null
    private LinkedList<ReadTextView> getUiTextList() {
        // Stays null only when uiList is empty. A non-empty list with no text views yields an
        // empty list instead, and callers must handle both cases.
        LinkedList<ReadTextView> list = null;
        if (null != uiList && !uiList.isEmpty()) {
            list = new LinkedList<ReadTextView>();
            for (ReadView view : uiList) {
                if (view.getType() == 1) {
                    // The cast relies on every view of type 1 being a ReadTextView; any other
                    // class with that type throws ClassCastException.
                    list.add((ReadTextView) view);
                }
            }
        }
        return list;
    }

    /**
     * Returns the first text view, in list order, whose data contains cn as a substring. For
     * example, "你好" matches a view holding "你好，世界". A null or empty cn, no views, or no match all
     * return null.
     */
    public ReadTextView getCurrentPlayTextView(String cn) {
        if (!TextUtils.isEmpty(cn)) {
            List<ReadTextView> textList = getUiTextList();
            if (textList == null) {
                return null;
            }
            for (ReadTextView textView : textList) {
                if (textView.getData().contains(cn)) {
                    return textView;
                }
            }
        }
        return null;
    }

    public String getTotalText() {
        StringBuffer sb = new StringBuffer();
        List<ReadTextView> textList = getUiTextList();
        if (textList == null) {
            return sb.toString();
        }
        for (ReadTextView textView : textList) {
            // Each piece gets one trailing space, so views holding "A" and "B" give "A B ". With
            // no text views the result is an empty string.
            sb.append(textView.getData() + " ");
        }
        return sb.toString();
    }

}
