/*
 * Handles incoming push broadcasts. It reads the notification's id, API key, title, message and
 * URI from the intent extras. Only when the key equals the one in this app's PushConfiguration
 * does it log them and show a system notification through Notifier. Broadcasts carrying another
 * key are ignored silently.
 */
package com.obdevik.jiequanr.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.w.android.push.client.receiver.NotificationReceiver;
import com.w.android.push.client.util.Notifier;
import com.w.android.push.client.xmpp.PushConfiguration;

public class PushMessageReceiver extends NotificationReceiver {
	private static final String LOGTAG = "PushMessageReceiver";

    /*
     * 接收推送消息
     * @see com.w.android.push.client.receiver.NotificationReceiver#onMessageReceive(android.content.Context, android.content.Intent)
     */
	@Override
	public void onMessageReceive(Context context, Intent intent) {
		//FIXME 如果需要你可以实现自己的处理程序
		PushConfiguration config = new PushConfiguration(context);
		
		String id = intent.getStringExtra("NOTIFICATION_ID");
		String apiKey = intent.getStringExtra("NOTIFICATION_API_KEY");
		String title = intent.getStringExtra("NOTIFICATION_TITLE");
		String message = intent.getStringExtra("NOTIFICATION_MESSAGE");
		String uri = intent.getStringExtra("NOTIFICATION_URI");

		// Calling equals on the configured key means a missing extra simply fails the match
		// instead of throwing.
		if (config.getApiKey().equals(apiKey)) {
			Log.d(LOGTAG, "notificationId=" + id);
			Log.d(LOGTAG, "notificationApiKey=" + apiKey);
			Log.d(LOGTAG, "notificationTitle=" + title);
			Log.d(LOGTAG, "notificationMessage=" + message);
			Log.d(LOGTAG, "notificationUri=" + uri);
			Notifier notifier = new Notifier(context);
			notifier.notify(id, apiKey, title, message, uri,
					"com.example.pushtestprj.SHOWNACTIVITY");
		}
	}
}
