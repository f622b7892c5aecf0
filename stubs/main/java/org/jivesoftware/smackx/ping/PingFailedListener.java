// Stand-in for Smack's XEP-0199 ping listener, which Smack 3.2.1 lacks.
package org.jivesoftware.smackx.ping;

public interface PingFailedListener {
	void pingFailed();
}
