package com.velvafen.spoken.bean.event;

/**
 * Posted on EventBus after a passing score, so the homework detail page reloads.
 */
public class RefreshClassDetailBean {
    public boolean needRefresh;
}
