package com.velvafen.spoken.bean.event;

/**
 * Posted on EventBus to ask the homework detail page for the text of the lesson in World.item.
 */
public class RequestSingleTextMsg {
    public boolean needRequest;
}
