/*
 * Smack IQ provider that builds a NotificationIQ from XML by walking parser events and copying the
 * text of the id, apiKey, title, message and uri child elements. It stops at the closing
 * notification tag, so the parser is left on that tag when control returns to Smack.
 */
package com.w.android.push.client.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class NotificationIQProvider implements IQProvider {
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		NotificationIQ notification = new NotificationIQ();
		
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// nextText consumes the element's text and leaves the parser on its end tag.
				// Elements with other names are passed over by the loop without effect.
				if ("id".equals(parser.getName())) {
					notification.setId(parser.nextText());
				} 
				if ("apiKey".equals(parser.getName())) {
					notification.setApiKey(parser.nextText());
				} 
				if ("title".equals(parser.getName())) {
					notification.setTitle(parser.nextText());
				} 
				if ("message".equals(parser.getName())) {
					notification.setMessage(parser.nextText());
				} 
				if ("uri".equals(parser.getName())) {
					notification.setUri(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Only the end tag named notification ends the loop; end tags of the child
				// elements, such as title, do not.
				if ("notification".equals(parser.getName())) {
					done = true;
				}
			}
		}
		
		return notification;
	}
}
