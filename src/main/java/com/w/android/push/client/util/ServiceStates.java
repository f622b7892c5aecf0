/*
 * Scans every service that ActivityManager reports as running and answers whether one has exactly
 * the given class name.
 */
package com.w.android.push.client.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

/**
 * 服务状态。
 *
 */
public class ServiceStates {

	/**
	 * True when a running service has the given class name.
	 */
	public static boolean isWorked(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for the list without a count limit. The match uses equals, so
		// className must be the fully qualified name and a short name never matches.
		for (RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
