/*
 * Service that holds the XmppManager singleton and a ConnectionChangeReceiver built on it.
 * onCreate gets both and registers the receiver for connectivity broadcasts, each onStartCommand
 * calls Run, and onDestroy calls Stop and then unregisters the receiver. onBind returns null, so
 * the service only runs when started. An exception in any of these steps is logged, not rethrown.
 */
package com.w.android.push.client.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;

import com.w.android.push.client.receiver.ConnectionChangeReceiver;
import com.w.android.push.client.util.LogTags;
import com.w.android.push.client.xmpp.XmppManager;

/**
 * Service主线程。
 *
 */
public class NotificationService extends Service {
	private final static String LOGTAG = LogTags.getTag(NotificationService.class);

	private ConnectionChangeReceiver connectionChangeReceiver;
	private XmppManager xmppManager;

	@Override
	public void onCreate() {
		super.onCreate();

		try {
			Log.d(LOGTAG, "onCreate...");
			xmppManager = XmppManager.getInstance(this);
			// The receiver gets the same manager instance, so connectivity changes act on the
			// connection this service runs.
			connectionChangeReceiver = new ConnectionChangeReceiver(xmppManager);
			registerNeedReceiver();

		} catch (Exception e) {
			// If setup fails before xmppManager is set, the Run and Stop calls later throw
			// NullPointerException, which their own catches log.
			Log.e(LOGTAG, e.getMessage());
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(LOGTAG, "onStartCommand...");

		try {
			// Run is called on every start request, including each one sent by AlarmReceiver.
			xmppManager.Run();

		} catch (Exception e) {
			Log.e(LOGTAG, e.getMessage());
		}			

		// Uses the Service superclass's default return value for the restart mode.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			Log.d(LOGTAG, "onDestroy...");

			xmppManager.Stop();
			unregisterNeedReceiver();

		} catch (Exception e) {
			Log.e(LOGTAG, e.getMessage());
		}			
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(LOGTAG, "onBind...");

		return null;
	}

	private void registerNeedReceiver() {
		Log.d(LOGTAG, "registerNeedReceiver()...");
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectionChangeReceiver, filter);
	}

	private void unregisterNeedReceiver() {
		Log.d(LOGTAG, "unregisterNeedReceiver()...");
		unregisterReceiver(connectionChangeReceiver);

	}
}
