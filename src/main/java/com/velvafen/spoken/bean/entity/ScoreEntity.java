/*
 * Holds one set of evaluation results as strings behind getters and setters: score, total, pron,
 * rhythm and tone, plus scope, lid and spendTime. The fields have package access, so other classes
 * in bean.entity can read and write them without the accessors. Nothing here parses or checks the
 * values.
 */
package com.velvafen.spoken.bean.entity;

/**
 * 评测打分
 **/
public class ScoreEntity {
    /**
     * Kept as text; callers that need numbers convert these strings themselves.
     */
    String score;
    //评测类型
    String scope;
    //评测id
    String lid;
    String spendTime;
    //发音分
    String pron;
    String total;
    //节奏分
    String rhythm;
    //音调分
    String tone;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getPron() {
        return pron;
    }

    public void setPron(String pron) {
        this.pron = pron;
    }

    public String getRhythm() {
        return rhythm;
    }

    public void setRhythm(String rhythm) {
        this.rhythm = rhythm;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }


    public String getSpendTime() {
        return spendTime;
    }

    public void setSpendTime(String spendTime) {
        this.spendTime = spendTime;
    }

    public String getTone() {
        return tone;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
