// Stand-in for the Facebook SDK: login starts FacebookActivity for result (REQUEST_CODE); its
// RESULT_OK, via CallbackManager, makes the session of Graph.USER_ID (asked permissions not in
// EXTRA_GRANTED are denied) and calls onSuccess.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.*;

import java.util.*;

public class LoginManager {

	public static final int REQUEST_CODE = 110;
	private static final LoginManager instance = new LoginManager();
	private volatile List<String> asked = new ArrayList<>();

	public static LoginManager getInstance() {
		return instance;
	}

	/** the stand-in has one way to log in */
	public void setLoginBehavior(LoginBehavior behavior) {
	}

	public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
		manager.register((requestCode, resultCode, data) -> {
			if (requestCode == REQUEST_CODE) {
				finish(resultCode, data, callback);
			}
			return requestCode == REQUEST_CODE;
		});
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		// No check of the permissions' kind; the SDK throws FacebookException when a read
		// permission is asked for publishing, or the reverse.
		asked = new ArrayList<>(permissions);
		activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
				.putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(asked)), REQUEST_CODE);
	}

	/** the stand-in has one login screen for both kinds of permission */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		logInWithPublishPermissions(activity, permissions);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.fetchProfileForCurrentAccessToken();
	}

	private void finish(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
		if (resultCode == Activity.RESULT_CANCELED) {
			callback.onCancel();
		} else if (resultCode != Activity.RESULT_OK) {
			callback.onError(new FacebookException("login failed with result " + resultCode));
		} else {
			List<String> granted = data == null ? null : data.getStringArrayListExtra(FacebookActivity.EXTRA_GRANTED);
			granted = granted != null ? granted : asked;
			Set<String> denied = new TreeSet<>(asked);
			denied.removeAll(granted);
			AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString(),
					FacebookSdk.getApplicationId(), Graph.USER_ID, granted));
			Profile.fetchProfileForCurrentAccessToken();
			callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken(), denied));
		}
	}
}
