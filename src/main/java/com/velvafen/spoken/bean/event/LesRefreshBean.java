package com.velvafen.spoken.bean.event;

/**
 * Posted on EventBus when the lesson's model file is ready; les is its local path.
 */
public class LesRefreshBean {
    public boolean refresh;
    public String les;
}
