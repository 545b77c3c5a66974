package com.selvirel.entity;

import java.io.Serializable;

/**
 * Serializable. st and et are kept as unparsed strings.
 */
public class Word implements Serializable {
    /**
     * 每个单个 word 的反馈信息文本
     */
    public String text;
    /**
     * 每个 Word 的起始时间
     */
    public String st;
    /**
     * 每个 Word 的结束时间
     */
    public String et;
}
