package com.velvafen.spoken.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast shared by the whole app: a new message replaces the one showing instead of queuing
 * behind it.
 */
public class CustomToast {
    private static Toast mToast;

    public static void showToast(Context context, String msg, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), msg, duration);
        } else {
            mToast.setText(msg);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getResources().getString(resId), duration);
    }
}
