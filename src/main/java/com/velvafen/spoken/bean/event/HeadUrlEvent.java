package com.velvafen.spoken.bean.event;

/**
 * Posted on EventBus when the user's avatar URL has been fetched and saved.
 */
public class HeadUrlEvent {
    public String headUrl;
}
