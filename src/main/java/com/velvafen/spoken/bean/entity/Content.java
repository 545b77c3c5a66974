/*
 * Holds the text, timing and score strings for one sentence, and keeps a static map from teacher
 * id to a Boolean that every instance shares. getCalculationPlayLength parses the minute:second
 * start and end strings through getMsec and returns the gap in whole seconds. getDuration turns
 * the stored millisecond duration into seconds and never returns less than 1. The static map lasts
 * until clearMap is called, so its entries outlive any single instance.
 */
package com.velvafen.spoken.bean.entity;

import java.util.HashMap;
import java.util.Map;

public class Content  {

    /**
     * Static and shared by every instance; calling setTeachMap with an id that is already present
     * replaces its value.
     */
    private static Map<String, Boolean> teachMap = new HashMap<String, Boolean>();

    private String teachId; //老师ID
    private String lowScoreStr;
    private String en; //英文
    private String cn; //中文
    private String ps;   //音标
    private String startTime; //本句开始时间
    private String endTime;   //本句结束时间
    private String upScore = null;
    private String downScore = null;
    private String contentScore; //内容分
    private String pronunciationScore; //发音分
    private String rhythmScore; //节奏分
    private String toneScore; //音调分
    private String volumeScore;//音量分
    private int duration;//语音时长
    /**
     * Starts true, unlike the boolean default, so a new instance reports shown until
     * setShowUp(false) is called.
     */
    private boolean isShowUp = true;

    public static void clearMap(){
        teachMap.clear();
    }

    /**
     * 查看老师语音类型
     * @param id
     * @return
     */
    public static boolean getTeachSex(String id){
      // Unboxes the stored Boolean, so setTeachMap must have been called for this id first; an
      // unknown id, or one mapped to null, throws NullPointerException instead of returning false.
      return  teachMap.get(id);
    }

    /**
     * 设置老师语音类型
     *
     * @param teachId
     * @param isMale
     */
    public static void setTeachMap(String teachId, Boolean isMale) {
        teachMap.put(teachId, isMale);
    }

    /**
     * 老师ID
     * @return
     */
    public String getTeachId() {
        return teachId;
    }

    public String getLowScoreStr() {
        return lowScoreStr;
    }

    public void setLowScoreStr(String lowScoreStr) {
        this.lowScoreStr = lowScoreStr;
    }

    /**
     * 设置老师Id
     * @param teachId
     */
    public void setTeachId(String teachId) {
        this.teachId = teachId;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUpScore() {
        return upScore;
    }

    public void setUpScore(String upScore) {
        this.upScore = upScore;
    }

    public String getDownScore() {
        return downScore;
    }

    public void setDownScore(String downScore) {
        this.downScore = downScore;
    }

    public String getPs() {
        return ps;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    /**
     * 获取本句播放时长,秒
     * @return 最小一秒
     */
    public long getCalculationPlayLength() {
        // Subtracts start from end in milliseconds and truncates to whole seconds; for example,
        // 0:01.5 to 0:04.2 gives (4200 - 1500) / 1000 = 2.
        long len = (getMsec(endTime) - getMsec(startTime)) / 1000;
        // A span under one second truncates to 0 and is raised to 1; no other value is adjusted.
        if (len == 0) {
            len = 1;
        }
        return len;
    }

    // "分:秒" 格式转换为毫秒
    private int getMsec(String time) {
        // Expects a minutes part and a seconds part; text without a colon makes t[1] throw
        // ArrayIndexOutOfBoundsException, and a null time throws NullPointerException.
        String[] t = time.split(":");
        int msec = Integer.parseInt(t[0]) * 60 * 1000;
        // Seconds may carry a fraction: "1:02.5" gives 60000 + 2500 = 62500 milliseconds.
        msec += (int) (Double.parseDouble(t[1]) * 1000);
        return msec;
    }

    public String getContentScore() {
        return contentScore;
    }

    public void setContentScore(String contentScore) {
        this.contentScore = contentScore;
    }


    public String getPronunciationScore() {
        return pronunciationScore;
    }

    public void setPronunciationScore(String pronunciationScore) {
        this.pronunciationScore = pronunciationScore;
    }

    public String getRhythmScore() {
        return rhythmScore;
    }

    public void setRhythmScore(String rhythmScore) {
        this.rhythmScore = rhythmScore;
    }

    public String getToneScore() {
        return toneScore;
    }

    public void setToneScore(String toneScore) {
        this.toneScore = toneScore;
    }

    public String getVolumeScore() {
        return volumeScore;
    }

    public void setVolumeScore(String volumeScore) {
        this.volumeScore = volumeScore;
    }


    /**
     * 获取播放时长
     * @return 至少1秒
     */
    public int getDuration() {
        // Integer division truncates, so 2999 gives 2, and any value below 1000, including a
        // negative one, becomes 1.
        int temp = duration / 1000;
        if (temp <= 0) {
            temp = 1;
        }
        return temp;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isShowUp() {
        return isShowUp;
    }

    public void setShowUp(boolean showUp) {
        isShowUp = showUp;
    }

    /**
     * 复制Item对象，返回一个新Item对象引用
     * @param obj 待复制对象引用
     * @return Item对象引用
     */
    public static Content copy(Content obj){
        // Only en, cn and teachId are carried over; times, scores, duration and lowScoreStr keep
        // their defaults and isShowUp is true again. A null obj throws NullPointerException.
        Content item = new Content();
        item.setEn(obj.getEn());
        item.setCn(obj.getCn());
        item.setTeachId(obj.getTeachId());
        return item;
    }
}
