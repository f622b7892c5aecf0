/*
 * Implements Smack's ConnectionListener for logging only: each callback writes one debug line
 * under its tag and changes no state.
 */
package com.w.android.push.client.xmpp;

import android.util.Log;

import com.w.android.push.client.util.LogTags;

import org.jivesoftware.smack.ConnectionListener;

/**
 * Logs the connection's life. Smack's ReconnectionManager reconnects a connection closed on error and
 * logs it in again.
 */
public class PersistentConnectionListener implements ConnectionListener {
	private static final String LOGTAG = LogTags.getTag(PersistentConnectionListener.class);

	public PersistentConnectionListener(XmppManager xmppManager) {
	}

	@Override
	public void connectionClosed() {
		Log.d(LOGTAG, "connectionClosed()...");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		// Here and in reconnectionFailed, the exception is passed as Log.d's third argument, so
		// its stack trace is logged too.
		Log.d(LOGTAG, "connectionClosedOnError()...", e);
	}

	@Override
	public void reconnectingIn(int seconds) {
		// The seconds value follows the dots directly, for example reconnectingIn()...5.
		Log.d(LOGTAG, "reconnectingIn()..." + seconds);
	}

	@Override
	public void reconnectionSuccessful() {
		Log.d(LOGTAG, "reconnectionSuccessful()...");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		Log.d(LOGTAG, "reconnectionFailed()...", e);
	}
}
