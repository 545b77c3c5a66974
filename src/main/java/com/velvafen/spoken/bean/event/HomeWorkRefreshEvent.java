package com.velvafen.spoken.bean.event;

/**
 * Posted on EventBus when the home tab should reload its term and homework data.
 */
public class HomeWorkRefreshEvent {
}
