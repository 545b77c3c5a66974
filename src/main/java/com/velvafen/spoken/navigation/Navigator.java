/*
 * Groups navigation entry points that take a Context and a Serializable payload.
 */
package com.velvafen.spoken.navigation;

import android.content.Context;

import java.io.Serializable;

public class Navigator {


    public void navigateToMainActivity(Context context, Serializable serializableBean) {
    }


}
