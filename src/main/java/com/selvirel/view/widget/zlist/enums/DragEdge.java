package com.selvirel.view.widget.zlist.enums;

/**
 * Define support drag direction
 *
 * 1.Right-To-Left
 * 2.Left-To-Right
 * 3.Top-To-Bottom
 * 4.Bottom-To-Top
 */
public enum DragEdge {
    /**
     * NONE is a fifth value, outside the four directions listed above.
     */
    Left,Right,Top,Bottom,NONE
}
