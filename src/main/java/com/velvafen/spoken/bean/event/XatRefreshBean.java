package com.velvafen.spoken.bean.event;

/**
 * Posted on EventBus when the lesson's sentences have been loaded.
 */
public class XatRefreshBean {
    public boolean refresh;
}
