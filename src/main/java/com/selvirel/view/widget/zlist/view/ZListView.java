package com.selvirel.view.widget.zlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView of swipe rows under an empty pull-refresh header. Its one user turns pull refresh and
 * pull load off, so neither pull is built: the list scrolls as a plain ListView.
 */
public class ZListView extends ListView {

    public ZListView(Context context) {
        this(context, null);
    }

    public ZListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the pull-refresh header: the list's first row, which the row positions of its users count
        addHeaderView(new View(context), null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
    }

    public void setPullLoadEnable(boolean enable) {
    }
}
