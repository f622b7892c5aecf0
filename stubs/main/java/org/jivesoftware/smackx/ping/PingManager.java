// Stand-in for Smack's XEP-0199 PingManager, which Smack 3.2.1 lacks: pings the server at an interval and
// tells its listeners when a ping gets no answer.
package org.jivesoftware.smackx.ping;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * Unlike Smack's PingManager, this one does not answer pings that the server sends; it only sends
 * its own pings and reports failures.
 */
public class PingManager {
	private static final Map<Connection, PingManager> instances = new WeakHashMap<Connection, PingManager>();
	private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "Smack Ping");
		thread.setDaemon(true);
		return thread;
	});
	private static int defaultPingInterval = 30 * 60;

	private final Connection connection;
	private final Set<PingFailedListener> listeners = new CopyOnWriteArraySet<PingFailedListener>();
	private ScheduledFuture<?> task;

	public static void setDefaultPingInterval(int seconds) {
		defaultPingInterval = seconds;
	}

	public static synchronized PingManager getInstanceFor(Connection connection) {
		PingManager manager = instances.get(connection);
		if (manager == null) {
			manager = new PingManager(connection);
			instances.put(connection, manager);
		}
		return manager;
	}

	private PingManager(Connection connection) {
		this.connection = connection;
		setPingIntervall(defaultPingInterval);
	}

	/** Seconds between pings; 0 or less stops them. */
	public synchronized void setPingIntervall(int seconds) {
		if (task != null) {
			task.cancel(false);
		}
		task = seconds > 0 ? timer.scheduleWithFixedDelay(this::ping, seconds, seconds, TimeUnit.SECONDS) : null;
	}

	public void registerPingFailedListener(PingFailedListener listener) {
		listeners.add(listener);
	}

	public void unregisterPingFailedListener(PingFailedListener listener) {
		listeners.remove(listener);
	}

	/** Sends one ping while logged in; no answer within the reply timeout counts as a failure. */
	private void ping() {
		if (!connection.isAuthenticated()) {
			return;
		}
		IQ ping = new IQ() {
			public String getChildElementXML() {
				return "<ping xmlns=\"urn:xmpp:ping\"/>";
			}
		};
		ping.setTo(connection.getServiceName());
		Packet reply = null;
		PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
		try {
			connection.sendPacket(ping);
			reply = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		} catch (RuntimeException e) {
			// not connected: no answer
		} finally {
			collector.cancel();
		}
		if (reply == null) {
			for (PingFailedListener listener : listeners) {
				listener.pingFailed();
			}
		}
	}
}
