// Stand-in for the Facebook SDK: a session token. The current one lives in this JVM only;
// stand-in tokens never expire.
package com.facebook;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

public class AccessToken {

	private static AccessToken current;
	private final String token, applicationId, userId;
	private final Set<String> permissions;

	public AccessToken(String token, String applicationId, String userId, Collection<String> permissions) {
		this.token = token;
		this.applicationId = applicationId;
		this.userId = userId;
		this.permissions = new TreeSet<>(permissions);
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return current;
	}

	public static synchronized void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isExpired() {
		return false;
	}

	@Override
	public String toString() {
		return "{AccessToken user:" + userId + " app:" + applicationId + " permissions:" + permissions + "}";
	}
}
