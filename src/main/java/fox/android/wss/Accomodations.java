/*
 * Sets the console's requested orientation once when survey is called; nothing else is kept or
 * checked.
 */
package fox.android.wss;

import android.content.pm.ActivityInfo;

/**
 * What the console asks of the device: the app is made for landscape, so the console keeps to
 * landscape (either way up) on every screen.
 */
public class Accomodations
{
	static void survey( Console console )
	{
		console.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
	}

	private Accomodations() { }
}
