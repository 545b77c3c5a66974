/*
 * Filters out repeated taps using one timestamp shared by every caller.
 */
package com.velvafen.spoken.utils;

public class ClickUtil {
    private static long lastClickTime;

    /**
     * 防止多次点击辅助类
     * */
    public static boolean isFastDoubleClick() {

        long time = System.currentTimeMillis();

        if (time - lastClickTime < 500) {

            return true;

        }

        // Only accepted taps move the timestamp, so taps at t, t+300 ms and t+600 ms return false,
        // true, false.
        lastClickTime = time;

        return false;

    }
}
