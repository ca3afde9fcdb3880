// Stand-in for the Facebook SDK: the outcome of a successful login.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

/**
 * Lacks getRecentlyGrantedPermissions, which the SDK's class has.
 */
public class LoginResult {

	private final AccessToken token;
	private final Set<String> denied;

	public LoginResult(AccessToken token, Set<String> denied) {
		this.token = token;
		this.denied = denied;
	}

	public AccessToken getAccessToken() {
		return token;
	}

	public Set<String> getRecentlyDeniedPermissions() {
		return denied;
	}
}
