/*
 * Pulls fields out of response strings shaped like the examples: one returns everything after the
 * CDATA opening marker, the other the text between the first "|" and the first "]".
 */
package com.velvafen.spoken.utils.previously;

import android.text.TextUtils;
import com.selvirel.util.Flog;

public class NetworkUtil {

	/**
	 * ex. 86547|116<![CDATA[value1|value2]]>
	 */
	public static String getNetworkCdata(String str) {
		if (!TextUtils.isEmpty(str)) {
			int beginIndex = str.indexOf("<![CDATA[");
			if (beginIndex >= 0) {
				beginIndex = beginIndex + "<![CDATA[".length();
				if (beginIndex <= str.length()) {
					// The rest is returned whole, closing "]]>" included: "1|2<![CDATA[a|b]]>"
					// gives "a|b]]>".
					return str.substring(beginIndex);
				}
			}
		}
		return null;
	}

	/**
	 * ex. 86547|116<![CDATA[errCode|errReason]]>
	 */
	public static String getNetworkRequestErrReason(String cDataStr) {
		Flog.d("NetworkUtil", "getNetworkRequestErrReason cdata:" + cDataStr);
		if (!TextUtils.isEmpty(cDataStr)) {
			// With no "|", indexOf gives -1 and beginIndex becomes 0. Given "E1|Timeout]]>",
			// beginIndex is 3 and endIndex 10, so "Timeout".
			int beginIndex = cDataStr.indexOf("|") + 1;
			int endIndex = cDataStr.indexOf("]");
			if (beginIndex >= 0 && endIndex >= 0 && beginIndex >= 0
					&& endIndex <= cDataStr.length()) {
				return cDataStr.substring(beginIndex, endIndex);
			}
		}
		return null;
	}

}
