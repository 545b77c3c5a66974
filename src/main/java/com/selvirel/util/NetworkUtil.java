/*
 * Pulls text out of network response strings: the part after a CDATA opening marker, and an error
 * reason taken between the first "|" and the first "]".
 */
package com.selvirel.util;

import android.text.TextUtils;

public class NetworkUtil {
    private static final String FLOG_TAG = "NetworkUtil";

    public static String getNetworkCdata(String result) {
        String networkCdata = null;
        // Null or empty input returns null without searching.
        if (!TextUtils.isEmpty(result)) {
            // The 9 skips the "<![CDATA[" marker itself; "x<![CDATA[ok]]>" yields "ok]]>", keeping
            // the trailing brackets. Without the marker the index is 8 and null is returned.
            int cDataStartIndex = result.indexOf("<![CDATA[") + 9;
            if (cDataStartIndex >= 9 && cDataStartIndex <= result.length()) {
                networkCdata = result.substring(cDataStartIndex);
            }
        }
        return networkCdata;
    }

    /**
     * 根据网络返回数据获取错误原因
     */
    public static String getNetworkRequestErrReason(String cdata) {
        String reason = null;
        Flog.d(FLOG_TAG, "getNetworkRequestErrReason cdata:" + cdata);
        if (!TextUtils.isEmpty(cdata)) {
            // Without "|" the start index becomes 0, so "abc]" yields "abc"; "0|timeout]" yields
            // "timeout"; without any "]" the end index is -1 and null is returned.
            int errorReasonStartIndex = cdata.indexOf("|") + 1;
            int errorReasonEndIndex = cdata.indexOf("]");
            if (errorReasonStartIndex >= 0 && errorReasonEndIndex >= 0 && errorReasonStartIndex >= 0
                    && errorReasonEndIndex <= cdata.length()) {
                reason = cdata.substring(errorReasonStartIndex, errorReasonEndIndex);
            }
        }
        return reason;
    }
}
