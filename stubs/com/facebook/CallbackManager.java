// Stand-in for the Facebook SDK: passes the host activity's results to the registered handler
// (LoginManager's).
package com.facebook;

import android.content.Intent;

public class CallbackManager {

	public interface ResultHandler {
		boolean onActivityResult(int requestCode, int resultCode, Intent data);
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	private volatile ResultHandler handler;

	/**
	 * Keeps one handler, not one per request code like the SDK.
	 */
	public void register(ResultHandler handler) {
		this.handler = handler;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		ResultHandler h = handler;
		return h != null && h.onActivityResult(requestCode, resultCode, data);
	}
}
