// Stand-in for the Facebook SDK: the logged-in user's profile, kept in this JVM only.
package com.facebook;

import android.net.Uri;

public class Profile {

	private static Profile current;
	private final String id, name;

	Profile(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public static synchronized Profile getCurrentProfile() {
		return current;
	}

	/** at once: the current token's user, or none without a token */
	public static synchronized void fetchProfileForCurrentAccessToken() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		current = token == null ? null : new Profile(token.getUserId(), Graph.name(token.getUserId()));
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Uri getLinkUri() {
		// Same link whatever the id; the SDK gives each profile its own.
		return Uri.parse(Graph.USER_LINK);
	}
}
