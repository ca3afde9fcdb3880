// Stand-in for the Facebook SDK: the login screen. It shows nothing: on create it answers
// RESULT_OK granting the asked permissions, and finishes.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity {

	public static final String EXTRA_PERMISSIONS = "com.facebook.permissions";
	public static final String EXTRA_GRANTED = "com.facebook.granted";

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_GRANTED,
				getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS)));
		finish();
	}
}
