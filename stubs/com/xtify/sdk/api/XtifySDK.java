// Stand-in for the Xtify push SDK: start() only records that push was started, with which keys;
// no push service exists here.
package com.xtify.sdk.api;

import android.content.Context;
import android.util.Log;

public final class XtifySDK {

	private static String	appkey;

	private XtifySDK() {
	}

	public static synchronized void start(Context context, String appKey, String senderId) {
		appkey = appKey;
		Log.d("XtifySDK", "push started for " + context.getPackageName() + " with " + appKey + " / " + senderId);
	}

	/** the app key push was last started with, or null */
	public static synchronized String started() {
		return appkey;
	}
}
