package com.selvirel.view.widget.zlist.listener;

import com.selvirel.view.widget.zlist.view.ZSwipeItem;

/**
 * SwipeListener with empty callbacks, so that users override only the ones they need.
 */
public class SimpleSwipeListener implements SwipeListener {

    @Override
    public void onOpen(ZSwipeItem item) {
    }

    @Override
    public void onStartOpen(ZSwipeItem item) {
    }

    @Override
    public void onClose(ZSwipeItem item) {
    }

    @Override
    public void onStartClose(ZSwipeItem item) {
    }

    @Override
    public void onUpdate(ZSwipeItem item, int left, int top) {
    }

    @Override
    public void onHandRelease(ZSwipeItem item, float xVelocity, float yVelocity) {
    }
}
