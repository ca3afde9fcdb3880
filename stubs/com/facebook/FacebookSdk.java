// Stand-in for the Facebook SDK: only remembers the context and application id.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	private static Context context;
	private static String applicationId;

	public static synchronized void sdkInitialize(Context c) {
		context = c;
	}

	public static synchronized void setApplicationId(String id) {
		applicationId = id;
	}

	public static synchronized String getApplicationId() {
		return applicationId;
	}
}
