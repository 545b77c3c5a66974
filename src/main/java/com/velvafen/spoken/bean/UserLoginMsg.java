/*
 * Pairs a userType string with an isUserLogin flag that starts false.
 */
package com.velvafen.spoken.bean;

import java.io.Serializable;

public class UserLoginMsg implements Serializable {

    public String userType;
    public boolean isUserLogin;
}
