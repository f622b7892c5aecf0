/*
 * Drives the push client under Robolectric the way the app starts it, against a PushServer the
 * test runs over XMPP. Before each test, the ServiceManager and XmppManager singletons are cleared
 * and the application's onCreate is run again. startPushClient then fires the scheduled alarm,
 * builds NotificationService from the intent that start produced, and polls the main looper until
 * the connection of XmppManager is logged in. Polling loops cap their passes and sleep 20 ms each,
 * because the connection works on other threads. Tests that need no server instead broadcast the
 * received-notification intent themselves.
 */
package com.w.android.push.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.obdevik.jiequanr.customermng.MessageListActivity;
import com.w.android.push.client.application.PushApplication;
import com.w.android.push.client.service.NotificationService;
import com.w.android.push.client.xmpp.PushConfiguration;
import com.w.android.push.client.xmpp.ServiceManager;
import com.w.android.push.client.xmpp.XmppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushClientTest {
	/**
	 * The cast needs the test application to be PushApplication; config reads the same shared
	 * preferences the client writes its account to.
	 */
	private final PushApplication app = (PushApplication) RuntimeEnvironment.getApplication();
	private final PushConfiguration config = new PushConfiguration(app);
	/**
	 * Kept so that stopPushClient can restore java.home after startPushClient points it at the
	 * keystore directory.
	 */
	private final String javaHome = System.getProperty("java.home");
	private PushServer server;
	private ServiceController<NotificationService> service;

	/** ServiceManager and XmppManager keep the context of the first application that made them: each test starts its own. */
	@Before
	public void startApplication() throws Exception {
		for (Class<?> singletonClass : new Class<?>[] {ServiceManager.class, XmppManager.class}) {
			Field singleton = singletonClass.getDeclaredField("singleton");
			singleton.setAccessible(true);
			singleton.set(null, null);
		}
		// The alarm that startPushClient fires is the one scheduled during this startup.
		app.onCreate();
	}

	@Test
	public void notificationSentThroughServerShowsInStatusBar() throws Exception {
		startPushClient();
		String username = config.getSharedPrefs().getString("USERNAME", null);
		// The client listens for notifications just after logging in: a notification is sent again each second until shown.
		for (int i = 0; notifications().isEmpty(); i++) {
			// 3000 passes of at least 20 ms each cap the wait at no less than a minute.
			assertTrue("notification shown", i < 3000);
			if (i % 50 == 0) {
				server.send(username, "7", config.getApiKey(), "新品到店", "依恋风尚三里屯店 上新", "");
			}
			idle();
		}
		Notification notification = notifications().get(0);
		assertEquals("新品到店", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("依恋风尚三里屯店 上新", notification.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void accountTheServerRefusesIsRegisteredAgain() throws Exception {
		// The server has never stored these credentials; the client is expected to register a new
		// account and save its name instead.
		config.getSharedPrefs().edit().putString("USERNAME", "forgotten").putString("PASSWORD", "forgotten").commit();
		startPushClient();
		assertNotEquals("forgotten", config.getSharedPrefs().getString("USERNAME", null));
	}

	@Test
	public void registrationTheServerRefusesIsTriedAgainAtTheNextAlarm() throws Exception {
		server = new PushServer(new File("target/push-server"));
		Field passwords = PushServer.class.getDeclaredField("passwords");
		passwords.setAccessible(true);
		// Only the first putIfAbsent reports an existing entry; every later one stores normally,
		// so a retried registration can succeed.
		passwords.set(server, new ConcurrentHashMap<String, String>() {
			private int asked;

			@Override
			public String putIfAbsent(String username, String password) { // the first name asked for is taken: 409
				return asked++ == 0 ? "taken" : super.putIfAbsent(username, password);
			}
		});
		// No assertion follows: startPushClient itself fails unless a later start of the service
		// registers and logs in within its 3000 passes.
		startPushClient();
	}

	@Test
	public void stopEndsAReconnectToAnUnreachableServer() throws Exception {
		startPushClient();
		server.close();
		XmppManager xmpp = XmppManager.getInstance(app);
		Field reconnecting = XmppManager.class.getDeclaredField("reconnecting"), running = XmppManager.class.getDeclaredField("running");
		reconnecting.setAccessible(true);
		running.setAccessible(true);
		// Ping failures are reported until the manager sets reconnecting; 500 passes allow at
		// least 10 s.
		for (int i = 0; !reconnecting.getBoolean(xmpp); i++) { // a ping fails
			assertTrue("reconnecting", i < 500);
			xmpp.getPingFailedListener().pingFailed();
			idle();
		}
		service.destroy();
		// Cleared so that stopPushClient does not destroy the service a second time.
		service = null;
		// Once the service is destroyed, running must turn false within 8 s.
		for (long end = System.nanoTime() + 8_000_000_000L; running.getBoolean(xmpp); ) {
			assertTrue("stopped before the reconnect's next try, 10 s on", System.nanoTime() < end);
			idle();
		}
	}

	@Test
	public void stopServiceAfterARestartCancelsTheAlarm() throws Exception {
		config.setNotificationEnabled(false); // the restarted process schedules no alarm of its own
		// Running the startup again resets the singletons as a new process would; stopService must
		// then also cancel the alarm set by the first startup.
		startApplication();
		ServiceManager.getInstance(app).stopService();
		assertNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
	}

	/** Starts the push server stand-in (unless a test has), then the push client as the app does (alarm, AlarmReceiver, NotificationService) until it is logged in. */
	private void startPushClient() throws Exception {
		// A test that needs a differently set-up server builds its own before calling this.
		if (server == null) server = new PushServer(new File("target/push-server"));
		// Smack trusts the certificates of java.home's lib/security/cacerts: there, the stand-in's own.
		File cacerts = new File("target/push-server/java-home/lib/security/cacerts");
		cacerts.getParentFile().mkdirs();
		KeyStore trustStore = KeyStore.getInstance("jks");
		trustStore.load(null, null);
		// The server's certificate is the only trusted entry, stored under its domain name.
		trustStore.setCertificateEntry(PushServer.DOMAIN, server.getCertificate());
		try (OutputStream out = new FileOutputStream(cacerts)) {
			trustStore.store(out, "changeit".toCharArray());
		}
		System.setProperty("java.home", "target/push-server/java-home");

		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// Idling runs the alarm's receiver, which starts NotificationService; that start intent is
		// then given to buildService.
		shadowOf(Looper.getMainLooper()).idle();
		service = Robolectric.buildService(NotificationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		for (int i = 0; connection() == null || !connection().isAuthenticated(); i++) {
			assertTrue("registered and logged in", i < 3000);
			// Every 250 passes, at least 5 s, the alarm's start is repeated, which lets a refused
			// registration be tried again.
			if (i % 250 == 249) service.startCommand(0, 1); // the alarm's next start (every 20 s)
			idle();
		}
	}

	@After
	public void stopPushClient() throws Exception {
		if (service != null) {
			service.destroy();
			// Waits up to 500 passes for the connection to close before the server is shut down.
			for (int i = 0; i < 500 && connection() != null && connection().isConnected(); i++) {
				idle();
			}
		}
		if (server != null) {
			server.close();
		}
		System.setProperty("java.home", javaHome);
	}

	@Test
	public void notificationForAnotherApiKeyIsNotShown() {
		// A notification whose API key differs from the client's is dropped, while the same
		// broadcast with the client's key is shown.
		receive("another-app-key");
		assertTrue(notifications().isEmpty());
		receive(config.getApiKey());
		assertEquals(1, notifications().size());
	}

	@Test
	public void toastAndNotificationFollowTheirSettings() {
		config.setNotificationEnabled(false);
		config.setNotificationToastEnabled(true);
		receive(config.getApiKey());
		// With notifications disabled, no toast is shown either, even though toasts are enabled.
		assertTrue(notifications().isEmpty());
		assertEquals(0, ShadowToast.shownToastCount());

		config.setNotificationEnabled(true);
		receive(config.getApiKey());
		assertEquals("依恋风尚三里屯店 上新", ShadowToast.getTextOfLatestToast());
		assertEquals(1, notifications().size());
	}

	@Test
	public void eachNotificationTapOpensTheInboxWithItsOwnMessage() {
		receive(config.getApiKey());
		receive(config.getApiKey(), "8", "踏步三里屯店 上新");
		assertEquals(2, notifications().size());
		for (Notification notification : notifications()) {
			Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
			assertEquals(notification.extras.getString(Notification.EXTRA_TEXT), tap.getStringExtra("NOTIFICATION_MESSAGE"));
			assertEquals(MessageListActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
		}
	}

	private void receive(String apiKey) {
		receive(apiKey, "7", "依恋风尚三里屯店 上新");
	}

	private void receive(String apiKey, String id, String message) {
		// setPackage limits the broadcast to this app's receivers.
		Intent intent = new Intent("com.w.android.push.client.RECEIVED_NOTIFICATION").setPackage(app.getPackageName());
		intent.putExtra("NOTIFICATION_ID", id).putExtra("NOTIFICATION_API_KEY", apiKey);
		intent.putExtra("NOTIFICATION_TITLE", "新品到店").putExtra("NOTIFICATION_MESSAGE", message);
		app.sendBroadcast(intent);
		// Idling the main looper delivers the broadcast before the caller checks the
		// notifications.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Notification> notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	private XMPPConnection connection() {
		return XmppManager.getInstance(app).getConnection();
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		// The sleep gives background threads, such as the XMPP connection's, time to progress
		// between idles.
		Thread.sleep(20);
	}
}
