package com.selvirel.view.widget.zlist.enums;

/**
 * Define interactive status
 * 1.Layout content below
 * 2.Layout content above
 */
public enum ShowMode {
    /**
     * Layout content under item(index:0)
     */
    LayDown,
    /**
     * Layout content above item(other index)
     */
    PullOut,
    /**
     * Indefinite state
     */
    NONE
}
