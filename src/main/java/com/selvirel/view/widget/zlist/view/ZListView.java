package com.selvirel.view.widget.zlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView of swipe rows under an empty pull-refresh header. The list can be pulled past its top
 * while pull refresh is enabled and past its bottom while pull load is enabled; it springs back on
 * release.
 */
public class ZListView extends ListView {

    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = true;
    private final int mPullDistance;

    public ZListView(Context context) {
        this(context, null);
    }

    public ZListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        // the pull-refresh header: the list's first row, which the row positions of its users count
        addHeaderView(new View(context), null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean allowed = scrollY + deltaY < 0 ? mPullRefreshEnable : mPullLoadEnable;
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, allowed ? mPullDistance : 0, isTouchEvent);
    }
}
