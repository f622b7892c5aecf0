/*
 * Holds the five text fields of a push notification and writes them back as IQ child XML.
 * getChildElementXML opens a notification element in the androidpn:iq:notification namespace, then
 * appends one child per field in the fixed order id, apiKey, title, message, uri, then closes the
 * element.
 */
package com.w.android.push.client.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A push notification from the server, as NotificationIQProvider reads it.
 */
public class NotificationIQ extends IQ {
	private String id;
	private String apiKey;
	private String title;
	private String message;
	private String uri;

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder("<notification xmlns=\"androidpn:iq:notification\">");
		appendElement(buf, "id", id);
		appendElement(buf, "apiKey", apiKey);
		appendElement(buf, "title", title);
		appendElement(buf, "message", message);
		appendElement(buf, "uri", uri);
		return buf.append("</notification>").toString();
	}

	private static void appendElement(StringBuilder buf, String name, String value) {
		// A null field leaves out its element entirely rather than writing an empty one. Values
		// are escaped, so an ampersand in a message is written as &amp;.
		if (value != null) {
			buf.append('<').append(name).append('>').append(StringUtils.escapeForXML(value)).append("</").append(name).append('>');
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
