package com.selvirel.view.widget.zlist.listener;

import com.selvirel.view.widget.zlist.view.ZSwipeItem;

/**
 * Swipe state and location callbacks
 */
public interface SwipeListener {
    /**
     * After opening state
     * @param item SwipeLayout
     */
    void onOpen(final ZSwipeItem item);
    /**
     * Before opening state
     * @param item SwipeLayout
     */
    void onStartOpen(final ZSwipeItem item);
    /**
     * After closing
     * @param item SwipeLayout
     */
    void onClose(final ZSwipeItem item);
    /**
     * Before closing state
     * @param item SwipeLayout
     */
    void onStartClose(final ZSwipeItem item);
    /**
     * Flow of current location
     * @param left left offset
     * @param top top offset
     */
    void onUpdate(final ZSwipeItem item, int left, int top);

    /**
     * Handle drag release velocity
     * @param item swipe item
     * @param xVelocity x-axis velocity
     * @param yVelocity y-axis velocity
     */
    void onHandRelease(final ZSwipeItem item, float xVelocity, float yVelocity);
}
