package com.selvirel.entity;

/**
 * Holds score values as raw strings with no parsing or checks, so their numeric format is whatever
 * was set.
 */
public class ScoreEntity {

    /**
     * The fields are package-private, so other classes in this package can read and write them
     * without the accessors.
     */
    String lid;//基准id
    String total;//总分=pron+rhythm+word+tone+scope
    String pron;//发音单元均分
    String rhythm;//节奏分
    String score;//发音内容分=w/cal*100/100+w/cal*100/100+..../wcal数量
    /**
     * spendTime, tone and scope are stored as given; no unit or range is enforced here.
     */
    String spendTime;
    String tone;
    String scope;


    /**
     * @return the lid
     */
    public String getLid() {
        return lid;
    }
    /**
     * @param lid the lid to set
     */
    public void setLid(String lid) {
        this.lid = lid;
    }
    /**
     * @return the total
     */
    public String getTotal() {
        return total;
    }
    /**
     * @param total the total to set
     */
    public void setTotal(String total) {
        this.total = total;
    }
    /**
     * @return the pron
     */
    public String getPron() {
        return pron;
    }
    /**
     * @param pron the pron to set
     */
    public void setPron(String pron) {
        this.pron = pron;
    }
    /**
     * @return the rhythm
     */
    public String getRhythm() {
        return rhythm;
    }
    /**
     * @param rhythm the rhythm to set
     */
    public void setRhythm(String rhythm) {
        this.rhythm = rhythm;
    }
    /**
     * @return the scope
     */
    public String getScope() {
        return scope;
    }
    /**
     * @param scope the scope to set
     */
    public void setScope(String scope) {
        this.scope = scope;
    }
    /**
     * @return the spendTime
     */
    public String getSpendTime() {
        return spendTime;
    }
    /**
     * @param spendTime the spendTime to set
     */
    public void setSpendTime(String spendTime) {
        this.spendTime = spendTime;
    }
    /**
     * @return the tone
     */
    public String getTone() {
        return tone;
    }
    /**
     * @param tone the tone to set
     */
    public void setTone(String tone) {
        this.tone = tone;
    }
    /**
     * @return the score
     */
    public String getScore() {
        return score;
    }
    /**
     * @param score the score to set
     */
    public void setScore(String score) {
        this.score = score;
    }

    
}
