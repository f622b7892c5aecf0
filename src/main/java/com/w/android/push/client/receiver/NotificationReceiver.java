/*
 * Base receiver that filters broadcasts by action and hands the matching one to the subclass's
 * onMessageReceive, on the same thread as onReceive.
 */
package com.w.android.push.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.w.android.push.client.util.LogTags;

/**
 * Subclasses get the RECEIVED_NOTIFICATION broadcast. Every other action is ignored.
 */
public abstract class NotificationReceiver extends BroadcastReceiver {
	private static final String LOGTAG = LogTags.getTag(NotificationReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(LOGTAG, "NotificationReceiver.onReceive()...");
		String action = intent.getAction();
		Log.d(LOGTAG, "action=" + action);
		// Compared from the constant's side, so a broadcast with no action is ignored instead of
		// failing.
		if ("com.w.android.push.client.RECEIVED_NOTIFICATION".equals(action)) {
			onMessageReceive(context, intent);
		}
	}

	public abstract void onMessageReceive(Context context, Intent intent);
}
