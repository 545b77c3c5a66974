/*
 * Holds one lesson sentence: its text and translation, a start and end time written as
 * "minutes:seconds", score strings and per-word timing. getCalculationPlayLength derives a play
 * length from the two time strings, and getDuration divides the stored duration by 1000 with a
 * floor of one. A static map shared by all instances links each teachId to a Boolean flag, and
 * getTeachSex needs an entry made with setTeachMap first.
 */
package com.selvirel.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Content {

    // 一句英文
    private String en;
    private String lowScoreStr;
    // 一句中文翻译
    private String cn;
    // 音频文件的开始时间
    private String startTime;
    // 音频文件的结束时间
    private String endTime;
    private String upScore = null;
    private String downScore = null;
    private String ps;

    private String contentScore;
    private String pronunciationScore;

    // Extra
    private String rhythmScore;
    // Extra
    private String toneScore;
    // Extra
    private String volumeScore;
    private int duration;

    private String teachId;

    /**
     * Static, so one map is shared by every instance. Entries stay until clearMap empties it, and
     * putting the same key again replaces its value.
     */
    private static Map<String, Boolean> teachMap = new HashMap<String, Boolean>();

    public static void clearMap() {
        teachMap.clear();
    }

    /**
     * The stored Boolean is unboxed, so the id must have been put with a non-null value since the
     * last clearMap. For a missing key get returns null and the unboxing throws
     * NullPointerException.
     */
    public static boolean getTeachSex(String teachId) {
        return teachMap.get(teachId);
    }

    public static void setTeachMap(String key, Boolean value) {
        teachMap.put(key, value);
    }

    /**
     * 获得用户ID
     *
     * @return the teachId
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
     * 设置用户ID
     *
     * @param teachId the teachId to set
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

    /*
     * 获得计算长度的秒数
     */
    public long getCalculationPlayLength() {
        long time = 0;
        // Both times must be non-null. If either is empty the length stays 0. Example: start
        // "0:01.5" and end "0:03.2" give 3200 - 1500 = 1700 ms, and integer division gives 1.
        if (endTime.length() > 0 && startTime.length() > 0) {
            time = ((getMsec(endTime) - getMsec(startTime)) / 1000);
            // A span under one second divides down to 0, so it is raised to 1 and a short span is
            // not read as having no length.
            if (time == 0) {
                time = 1;
            }
        }
        return time;
    }

    // 将 "分:秒" 格式的时间转换为毫秒
    private int getMsec(String str) {
        // Fractional seconds are allowed: "1:02.25" gives 60000 + 2250 = 62250. A string with no
        // colon throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
        // NumberFormatException.
        String arr[] = str.split(":");
        int m = Integer.parseInt(arr[0]);
        m = m * 60 * 1000;
        double sec = Double.parseDouble(arr[1]);
        sec = sec * 1000;
        // The cast drops any fraction of a millisecond instead of rounding it.
        return m + (int) sec;
    }

    // Extra
    public String getContentScore() {
        return contentScore;
    }

    // Extra
    public void setContentScore(String contentScore) {
        this.contentScore = contentScore;
    }

    // Extra
    public String getPronunciationScore() {
        return pronunciationScore;
    }

    // Extra
    public void setPronunciationScore(String pronunciationScore) {
        this.pronunciationScore = pronunciationScore;
    }

    // Extra
    public String getRhythmScore() {
        return rhythmScore;
    }

    // Extra
    public void setRhythmScore(String rhythmScore) {
        this.rhythmScore = rhythmScore;
    }

    // Extra
    public String getToneScore() {
        return toneScore;
    }

    // Extra
    public void setToneScore(String toneScore) {
        this.toneScore = toneScore;
    }

    // Extra
    public String getVolumeScore() {
        return volumeScore;
    }

    // Extra
    public void setVolumeScore(String volumeScore) {
        this.volumeScore = volumeScore;
    }

    // Extra
    public int getDuration() {
        // Integer division truncates, so 2500 gives 2. Anything under 1000, including zero or
        // negative values, gives 0 or less and is raised to 1, so the result is never below 1.
        int result = duration / 1000;
        if (result <= 0) {
            result = 1;
        }
        return result;
    }

    // Extra
    public void setDuration(int duration) {
        // Stores the raw value; only the getter divides it by 1000.
        this.duration = duration;
    }

    public static Content copy(Content oldItem) {
        // Only en, cn and teachId carry over. Times, scores, the word list and the record fields
        // start fresh, and isShowUp is back to true. A null oldItem throws NullPointerException.
        Content item = new Content();
        item.setEn(oldItem.getEn());
        item.setCn(oldItem.getCn());
        item.setTeachId(oldItem.getTeachId());
        return item;
    }

    /**
     * Defaults to true, so a new or copied item reads as shown until setShowUp(false) is called.
     */
    private boolean isShowUp = true;

    public boolean isShowUp() {
        return isShowUp;
    }

    public void setShowUp(boolean isShowUp) {
        this.isShowUp = isShowUp;
    }

    /**
     * 每个句子的 word 集合
     */
    public List<Word> phraseWords = new ArrayList<Word>();
    /**
     * 用于标记句子的开始和结束时间
     */
    public String phrase = "";

    public int recordVoiceTime = 0;

    public String recordFilePath = "";
    /**
     * Word 的起始时间
     */
    public String st = "";
    /**
     * Word 的结束时间
     */
    public String et = "";

}
