/*
 * Serializable lesson record whose passCount starts at 3, while passedcount and passremainder
 * start at 0.
 */
package com.velvafen.spoken.bean;

import java.io.Serializable;

public class Lesson implements Serializable {

    public String lessonid;
    public String lessonname;
    public int passedcount;
    public int passremainder;
    public int passCount = 3;
}
