/*
 * Public serializable fields for a success flag and for info, data and nextstart strings.
 */
package com.velvafen.spoken.bean;

import java.io.Serializable;

public class CommonBean implements Serializable {

    public boolean success;
    public String info;
    public String data;
    public String nextstart;


}
