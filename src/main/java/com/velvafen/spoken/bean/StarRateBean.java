/*
 * Serializable star-rate row; completedtime is typed Object, so its runtime type depends on
 * whatever value is assigned.
 */
package com.velvafen.spoken.bean;

import java.io.Serializable;

public class StarRateBean implements Serializable {

    public String realname;
    public String username;
    public Object completedtime;
    public int starscount;
    public String userid;
}
