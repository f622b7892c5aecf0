/*
 * Abstract receiver that reacts only to the USER_REGISTERED action. It logs every action it gets,
 * reads the USERNAME and PASSWORD string extras and passes them to the subclass's
 * onUserRegisteredReceive; other actions are logged and then ignored.
 */
package com.w.android.push.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.w.android.push.client.util.LogTags;

public abstract class AccountRegisterReceiver extends BroadcastReceiver {
	private static final String LOGTAG = LogTags.getTag(AccountRegisterReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(LOGTAG, "AccountRegisterReceiver.onReceive()...");
		String action = intent.getAction();
		Log.d(LOGTAG, "action=" + action);
		if (intent.getAction().equals("com.w.android.push.client.USER_REGISTERED")) {
			// A missing extra comes back as null and is passed on unchanged to the subclass.
			String username = intent.getStringExtra("USERNAME");
			String password = intent.getStringExtra("PASSWORD");
			onUserRegisteredReceive(context, username, password);
		}
	}

	public abstract void onUserRegisteredReceive(Context context, String username, String password);
}
