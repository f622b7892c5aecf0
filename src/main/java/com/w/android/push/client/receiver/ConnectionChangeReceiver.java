/*
 * Watches connectivity broadcasts and calls Run on the XmppManager passed at construction whenever
 * the active network is connected. Because the constructor takes an argument, the receiver has to
 * be registered in code with that manager.
 */
package com.w.android.push.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.w.android.push.client.util.LogTags;
import com.w.android.push.client.xmpp.XmppManager;

/**
 * 网络变化时重新连接。
 *
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
	private static final String LOGTAG = LogTags.getTag(ConnectionChangeReceiver.class);

	private XmppManager xmppManager;

	public ConnectionChangeReceiver(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// A null active network means there is none. A network that is still connecting also
		// counts as unavailable, so only fully connected events trigger Run.
		if (networkInfo != null && networkInfo.isConnected()) {
			Log.i(LOGTAG, "Network connected.");
			xmppManager.Run();
		} else {
			Log.i(LOGTAG, "Network unavailable.");
		}
	}
}
