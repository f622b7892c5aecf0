/*
 * Starts the push service through the ServiceManager singleton and logs the boot. The intent's
 * action is not checked, so any broadcast sent to this receiver has the same effect.
 */
package com.w.android.push.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.w.android.push.client.util.LogTags;
import com.w.android.push.client.xmpp.ServiceManager;

/**
 * 启动Service。
 *
 */
public class BootCompleteReceiver extends BroadcastReceiver {
	private final static String LOGTAG = LogTags.getTag(BootCompleteReceiver.class);
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ServiceManager serviceManager = ServiceManager.getInstance(context);
		serviceManager.startService();
		Log.d(LOGTAG, "Boot Complete.");
	}
	
}
