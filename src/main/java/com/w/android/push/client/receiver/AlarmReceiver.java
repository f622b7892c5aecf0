/*
 * Starts NotificationService with an explicit intent on every broadcast it receives, whatever its
 * action. The service's onStartCommand then calls xmppManager.Run() again, so each alarm re-runs
 * it.
 */
package com.w.android.push.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.w.android.push.client.service.NotificationService;
import com.w.android.push.client.util.LogTags;

/**
 * 定时器。
 *
 */
public class AlarmReceiver extends BroadcastReceiver {
	private final static String LOGTAG = LogTags.getTag(AlarmReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {		
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(context, NotificationService.class);
		context.startService(serviceIntent);
	}
}
