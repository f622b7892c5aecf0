// Stand-in for the push (XMPP) server: STARTTLS, in-band registration that answers with the account, non-SASL
// login, roster, ping, and notifications sent to a registered device (README: "Push server stand-in").
package pushserver;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class PushServer implements Closeable {
	public static final String DOMAIN = "localhost";
	private static final char[] STORE_PASSWORD = "changeit".toCharArray();

	private final ServerSocket serverSocket = new ServerSocket();
	private final SSLContext sslContext = SSLContext.getInstance("TLS");
	private final X509Certificate certificate;
	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	private final Map<String, String> devices = new ConcurrentHashMap<String, String>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final AtomicInteger ids = new AtomicInteger();

	/** Listens on localhost at the pushsetting port, with a key pair kept in dir (made by keytool on first use). */
	public PushServer(File dir) throws Exception {
		File keyStoreFile = new File(dir, "push-server.p12");
		if (!keyStoreFile.exists()) {
			dir.mkdirs();
			if (new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
					"-alias", DOMAIN, "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=" + DOMAIN, "-ext",
					"SAN=dns:" + DOMAIN, "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(), "-storepass",
					"changeit").inheritIO().start().waitFor() != 0) {
				throw new IOException("keytool could not make " + keyStoreFile);
			}
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStoreFile)) {
			keyStore.load(in, STORE_PASSWORD);
		}
		certificate = (X509Certificate) keyStore.getCertificate(DOMAIN);
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, STORE_PASSWORD);
		sslContext.init(keyManagers.getKeyManagers(), null, null);
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), settingsPort()));
		Thread acceptor = new Thread(() -> {
			try {
				while (true) {
					Thread session = new Thread(new Session(serverSocket.accept()), "push-server session");
					session.setDaemon(true);
					session.start();
				}
			} catch (IOException closed) {
				// server closed
			}
		}, "push-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** The Port of res/raw/pushsetting.properties, as the app reads it (8632 when absent). */
	public static int settingsPort() throws IOException {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream("src/main/res/raw/pushsetting.properties")) {
			settings.load(in);
		}
		return Integer.parseInt(settings.getProperty("Port", "8632"));
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	/**
	 * Sends a notification to the device's logged-in account; device is a username, or the imei the device
	 * registered with under this apiKey. False when no such device is online.
	 */
	public boolean send(String device, String id, String apiKey, String title, String message, String uri) {
		String username = passwords.containsKey(device) ? device : devices.get(device + "/" + apiKey);
		Session session = username == null ? null : sessions.get(username);
		if (session == null) {
			return false;
		}
		try {
			session.send("<iq type='set' id='push" + ids.incrementAndGet() + "' from='" + DOMAIN + "' to='" + session.jid
					+ "'><notification xmlns='androidpn:iq:notification'>" + element("id", id) + element("apiKey", apiKey)
					+ element("title", title) + element("message", message) + element("uri", uri) + "</notification></iq>");
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static String element(String name, String text) {
		return text == null ? "" : "<" + name + ">" + StringUtils.escapeForXML(text) + "</" + name + ">";
	}

	@Override
	public void close() throws IOException {
		serverSocket.close();
		for (Session session : sessions.values()) {
			session.socket.close();
		}
	}

	private class Session implements Runnable {
		private Socket socket;
		private Writer out;
		private String username;
		private String jid;

		Session(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				XmlPullParser parser = open();
				for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT
						&& (event != XmlPullParser.END_TAG || parser.getDepth() > 1); event = parser.next()) {
					if (event != XmlPullParser.START_TAG) {
						continue;
					}
					if (parser.getDepth() == 1) {
						// Once TLS is up, the only ways in that this stub offers are non-SASL
						// iq-auth and in-band registration, with no SASL mechanisms, unlike RFC
						// 6120 servers, which offer SASL for client logins. Before TLS, it offers
						// only STARTTLS, marked required.
						send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
								+ " xmlns:stream='http://etherx.jabber.org/streams' from='" + DOMAIN + "' id='s"
								+ ids.incrementAndGet() + "' version='1.0'><stream:features>"
								+ (socket instanceof SSLSocket ? "<auth xmlns='http://jabber.org/features/iq-auth'/>"
										+ "<register xmlns='http://jabber.org/features/iq-register'/>"
										: "<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'><required/></starttls>")
								+ "</stream:features>");
						continue;
					}
					Map<String, String> stanza = read(parser);
					if ("starttls".equals(stanza.get(""))) {
						send("<proceed xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
						SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, null, socket.getPort(), true);
						tls.setUseClientMode(false);
						tls.startHandshake();
						socket = tls;
						parser = open();
					} else if ("iq".equals(stanza.get(""))) {
						iq(stanza);
					}
				}
			} catch (Exception e) {
				System.out.println("push server: session ended: " + e);
			} finally {
				if (username != null) {
					sessions.remove(username, this);
				}
				try {
					socket.close();
				} catch (IOException ignored) {
					// closing anyway
				}
			}
		}

		private XmlPullParser open() throws Exception {
			out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			XmlPullParser parser = new MXParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			return parser;
		}

		/** The stanza's name under "", its attributes under "@name", its first child's namespace under "ns", and each child element's text under its name. */
		private Map<String, String> read(XmlPullParser parser) throws Exception {
			Map<String, String> stanza = new HashMap<String, String>();
			stanza.put("", parser.getName());
			for (int i = 0; i < parser.getAttributeCount(); i++) {
				stanza.put("@" + parser.getAttributeName(i), parser.getAttributeValue(i));
			}
			int depth = parser.getDepth();
			String element = null;
			for (int event = parser.next(); event != XmlPullParser.END_TAG || parser.getDepth() > depth; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					element = parser.getName();
					stanza.putIfAbsent("ns", parser.getNamespace());
					stanza.put(element, "");
				} else if (event == XmlPullParser.TEXT && element != null) {
					stanza.put(element, parser.getText());
				} else if (event == XmlPullParser.END_TAG) {
					element = null;
				}
			}
			return stanza;
		}

		private void iq(Map<String, String> iq) throws IOException {
			String id = iq.get("@id");
			String type = iq.get("@type");
			String ns = iq.get("ns");
			if (!"get".equals(type) && !"set".equals(type)) {
				return;
			}
			if ("jabber:iq:register".equals(ns) && "set".equals(type)) {
				// A device (imei + apiKey) keeps its first account; registering again answers with it.
				String device = iq.get("imei") + "/" + iq.get("apiKey");
				String account = devices.get(device);
				if (account == null && (iq.get("username") == null || iq.get("password") == null)) {
					error(id, "modify", "406", "not-acceptable");
					return;
				}
				if (account == null && passwords.putIfAbsent(iq.get("username"), iq.get("password")) != null) {
					error(id, "cancel", "409", "conflict");
					return;
				}
				if (account == null) {
					account = iq.get("username");
					devices.put(device, account);
					System.out.println("push server: device " + device + " registered as " + account);
				}
				// A successful registration set is answered with a query carrying the account's
				// username and password, unlike XEP-0077, where success is an empty IQ result. A
				// device that registers again gets its first account back here, whatever username
				// it sent.
				result(id, null, "<query xmlns='jabber:iq:register'>" + element("username", account)
						+ element("password", passwords.get(account)) + "</query>");
			} else if ("jabber:iq:auth".equals(ns) && "get".equals(type)) {
				result(id, null, "<query xmlns='jabber:iq:auth'>" + element("username", iq.get("username"))
						+ "<password/><resource/></query>");
			} else if ("jabber:iq:auth".equals(ns)) {
				String password = iq.get("username") == null ? null : passwords.get(iq.get("username"));
				if (password == null || !password.equals(iq.get("password")) || iq.get("resource") == null) {
					error(id, "auth", "401", "not-authorized");
					return;
				}
				username = iq.get("username");
				jid = username + "@" + DOMAIN + "/" + iq.get("resource");
				sessions.put(username, this);
				System.out.println("push server: " + jid + " logged in");
				result(id, jid, "");
			} else if ("jabber:iq:roster".equals(ns) && "get".equals(type) && username != null) {
				// The roster is always returned empty, because this stub stores no contacts,
				// unlike an XMPP server, which returns the user's saved roster items.
				result(id, jid, "<query xmlns='jabber:iq:roster'/>");
			} else if ("urn:xmpp:ping".equals(ns)) {
				result(id, jid, "");
			} else {
				error(id, "cancel", "503", "service-unavailable");
			}
		}

		private void result(String id, String to, String child) throws IOException {
			send("<iq type='result' id='" + id + "' from='" + DOMAIN + "'" + (to == null ? "" : " to='" + to + "'") + ">" + child + "</iq>");
		}

		private void error(String id, String type, String code, String condition) throws IOException {
			send("<iq type='error' id='" + id + "' from='" + DOMAIN + "'><error code='" + code + "' type='" + type + "'><"
					+ condition + " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
		}

		synchronized void send(String xml) throws IOException {
			out.write(xml);
			out.flush();
		}
	}

	/**
	 * Start: see README. Reads lines "device|id|apiKey|title|message|uri" from standard input and sends each as a
	 * notification.
	 */
	public static void main(String[] args) throws Exception {
		PushServer server = new PushServer(new File("target/push-server"));
		System.out.println("push server: listening on " + DOMAIN + ":" + settingsPort()
				+ "; send a notification with a line device|id|apiKey|title|message|uri");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			String[] fields = line.split("\\|", -1);
			if (fields.length != 6) {
				System.out.println("push server: expected device|id|apiKey|title|message|uri");
			} else {
				System.out.println(server.send(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5])
						? "push server: sent" : "push server: " + fields[0] + " is not online");
			}
		}
		server.close();
	}
}
