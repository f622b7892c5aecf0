// Stand-in for the QQ sign-in SDK: signs in the account the user enters and answers its openid, token and profile.
package com.tencent.qqsignin;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

public class QQSignIn {
	/** Seconds a token stays valid. */
	public static final String EXPIRES_IN = "7776000";

	private final String avatarHost;

	/** avatarHost: base URL (ending in "/") that the profile pictures are served from. */
	public QQSignIn(String avatarHost) {
		this.avatarHost = avatarHost;
	}

	public static class Session {
		public String openid, accessToken, expiresIn, nickname, gender, avatarUrl;
	}

	/** The same account always gets the same openid; an empty account or password is refused (null). */
	public Session login(String account, String password) {
		if (account == null || account.trim().length() == 0 || password == null || password.length() == 0) {
			return null;
		}
		Session s = new Session();
		s.nickname = account.trim();
		try {
			s.openid = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.nickname.getBytes("UTF-8"))));
		} catch (Exception e) {
			return null;
		}
		s.accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		s.expiresIn = EXPIRES_IN;
		s.gender = "男";
		s.avatarUrl = avatarHost + "JieQuanrImages/Avatar/" + s.openid + ".jpg";
		return s;
	}
}
