package com.selvirel.view.widget.zlist.listener;

import com.selvirel.view.widget.zlist.view.ZSwipeItem;

/**
 * Define item layout listener
 */
public interface OnSwipeLayoutListener {
    /**
     * Layout callback
     * @param swipeItem - swipe item controller
     */
    void onLayout(final ZSwipeItem swipeItem);
}
