/*
 * Receives packets from Smack and logs each one. For NotificationIQ packets only, it copies the
 * five fields into extras of a RECEIVED_NOTIFICATION broadcast sent through the XmppManager's
 * context.
 */
package com.w.android.push.client.xmpp;

import android.content.Intent;
import android.util.Log;

import com.w.android.push.client.util.LogTags;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * Hands each notification IQ on to the app as the RECEIVED_NOTIFICATION broadcast.
 */
public class NotificationPacketListener implements PacketListener {
	private static final String LOGTAG = LogTags.getTag(NotificationPacketListener.class);

	private final XmppManager xmppManager;

	public NotificationPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {
		// Every packet is logged before the type check, including packets that are not
		// notifications.
		Log.d(LOGTAG, "packet=" + packet.toXML());
		if (packet instanceof NotificationIQ) {
			NotificationIQ notification = (NotificationIQ) packet;
			// Setting the package limits delivery to receivers in this app's package.
			Intent intent = new Intent("com.w.android.push.client.RECEIVED_NOTIFICATION");
			intent.setPackage(xmppManager.getContext().getPackageName());
			// Receivers must read the extras under these exact keys. A field the server left out
			// is put in as a null extra.
			intent.putExtra("NOTIFICATION_ID", notification.getId());
			intent.putExtra("NOTIFICATION_API_KEY", notification.getApiKey());
			intent.putExtra("NOTIFICATION_TITLE", notification.getTitle());
			intent.putExtra("NOTIFICATION_MESSAGE", notification.getMessage());
			intent.putExtra("NOTIFICATION_URI", notification.getUri());
			xmppManager.getContext().sendBroadcast(intent);
		}
	}
}
