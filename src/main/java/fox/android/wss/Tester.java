/*
 * Shows the tester layout on create and logs creation and destruction; it keeps no state of its
 * own.
 */
package fox.android.wss;

import android.app.Activity;
import android.os.Bundle;

import jargon.android.x.DBG;

@SuppressWarnings("javadoc")
public class Tester extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DBG.msg("Tester.onCreate");
		setContentView(R.layout.tester);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DBG.msg("Tester.onDestroy");
	}
}
