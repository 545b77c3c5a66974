/*
 * Pairs a limitScore int with a starNum int, both public and starting at 0.
 */
package com.velvafen.spoken.bean;

import java.io.Serializable;

public class YHScoreToStarsModel implements Serializable {

    // 分数
    public int limitScore;
    // 星级
    public int starNum;
}
