/*
 * Turns one push message into a status-bar notification. Every switch, whether enabled, toast,
 * sound or vibrate, is read from PushConfiguration on each call. The message id's hash serves as
 * both the notification id and the PendingIntent request code, so a repeat also replaces the
 * intent's extras.
 */
package com.w.android.push.client.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.w.android.push.client.xmpp.PushConfiguration;

/**
 * 通知栏消息。Shows a push message in the status bar, and as a toast when that setting is on.
 */
public class Notifier {
	private static final String LOGTAG = LogTags.getTag(Notifier.class);

	private Context context;
	private PushConfiguration config;
	private NotificationManager notificationManager;

	public Notifier(Context context) {
		this.context = context;
		this.config = new PushConfiguration(context);
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Tapping the notification starts an activity for activityAction, with the message in the
	 * NOTIFICATION_* extras. The same id replaces the earlier notification.
	 */
	public void notify(String notificationId, String apiKey, String title, String message, String uri, String activityAction) {
		if (!config.getNotificationEnabled()) {
			Log.w(LOGTAG, "Notifications disabled.");
			return;
		}
		if (config.getNotificationToastEnabled()) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}

		// String.valueOf turns a null id into the text null, so null ids still hash, all to the
		// same slot.
		int id = String.valueOf(notificationId).hashCode();
		Intent intent = new Intent(activityAction);
		intent.putExtra(Constants.NOTIFICATION_ID, notificationId);
		intent.putExtra(Constants.NOTIFICATION_API_KEY, apiKey);
		intent.putExtra(Constants.NOTIFICATION_TITLE, title);
		intent.putExtra(Constants.NOTIFICATION_MESSAGE, message);
		intent.putExtra(Constants.NOTIFICATION_URI, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT writes the new extras into a pending intent that already exists for
		// the same request code. FLAG_IMMUTABLE stops the receiving side from filling in the
		// intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// Sound and vibrate are OR-ed into the defaults. For example, both on gives DEFAULT_SOUND
		// | DEFAULT_VIBRATE, and both off gives 0, which means no defaults.
		int defaults = 0;
		if (config.getNotificationSoundEnabled()) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (config.getNotificationVibrateEnabled()) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		Notification.Builder builder = new Notification.Builder(context);
		// Channels exist from API 26 on, and creating an existing channel again changes nothing,
		// so this runs on every call. LOGTAG also serves as the channel id.
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(LOGTAG, "Push", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(LOGTAG);
		}
		Notification notification = builder.setSmallIcon(config.getNotificationIcon())
				.setTicker(title).setContentTitle(title).setContentText(message)
				.setDefaults(defaults).setAutoCancel(true).setContentIntent(contentIntent).build();
		notificationManager.notify(id, notification);
	}
}
