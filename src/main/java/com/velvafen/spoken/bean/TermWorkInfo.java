/*
 * Holds a termname with workpasscount and workcount counters that start at 0.
 */
package com.velvafen.spoken.bean;

import java.io.Serializable;

/**
 * 全部作业信息
 */
public class TermWorkInfo implements Serializable {

    public int workpasscount = 0;
    public int workcount = 0;

    public String termname;
}
