/*
 * Serializable record of lesson page strings such as code, title, url, and a voice file url with
 * its md5; all fields are public and start null.
 */
package com.velvafen.spoken.bean;

import java.io.Serializable;

public class LessonPageBean implements Serializable{

    public String code;
    public String voicefileisb;
    public String upload;
    public String language;
    public String lessonid;
    public String voicefileMd5;
    public String userid;
    public String title;
    public String url;
    public String voicefileurl;
}
