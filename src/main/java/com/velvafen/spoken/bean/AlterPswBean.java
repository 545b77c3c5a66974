/*
 * Carries a success flag plus desc and data strings in public serializable fields.
 */
package com.velvafen.spoken.bean;

import java.io.Serializable;

public class AlterPswBean implements Serializable {

    public boolean success;
    public String desc;
    public String data;


}
