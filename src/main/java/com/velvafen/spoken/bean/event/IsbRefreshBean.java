package com.velvafen.spoken.bean.event;

/**
 * Posted on EventBus when the lesson's teacher audio is ready; isb is its local path.
 */
public class IsbRefreshBean {
    public boolean refresh;
    public String isb;
}
