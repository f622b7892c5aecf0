/*
 * Builds log tags by prefixing a class's simple name with "wPush_", e.g. "wPush_ServiceManager".
 */
package com.w.android.push.client.util;

/**
* TAG类
*/
public class LogTags {
	public static String getTag(Class<?> cls) {
		String tag = "wPush_" + cls.getSimpleName();
		return tag;
	}
}
