/*
 * show builds one dialog per id. Most ids go through tell, which sets a title, a message and an OK
 * button. Ids 5, 11 and 14 wire their own buttons or text to WSSController. Unknown ids, and id 11
 * when the controller says the warning is off, return before builder.show, so no dialog appears.
 * Any exception while building or showing is logged by DBG.msg and dropped, so callers never see a
 * failure.
 */
package fox.android.wss;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import jargon.android.x.DBG;

/**
 * Shows the alert that an id names, as a plain AlertDialog over the activity. Ids with no alert
 * show nothing. Alert 11 (mobile data) is not shown again once "remember" was chosen.
 */
public class AlertManager
{
	/**
	 * If the Builder or show throws, the catch at the end only logs it, so a caller cannot tell
	 * whether the alert appeared.
	 */
	public static void show(Activity activity, int alertid) {
		try {
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			switch (alertid) {
				case 1:		// no internet
					tell(builder, R.string.alert_internet_header, R.string.alert_internet_body);
					break;
				case 2:		// a content failed to load
					tell(builder, R.string.alert_connection_header, R.string.alert_connection_body);
					break;
				case 3:		// sync with the movie dropped
					tell(builder, R.string.alert_disconnect_header, R.string.alert_disconnect_body);
					break;
				case 5:		// confirms the delete of a favorite's saved file
					builder.setTitle(R.string.alert_delete_header).setMessage(R.string.alert_delete_body);
					builder.setPositiveButton(R.string.alert_delete, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							WSSController.instance.requestFavoriteDeleteFile();
						}
					});
					builder.setNegativeButton(R.string.alert_cancel, null);
					break;
				case 6:		// posted to facebook
					tell(builder, R.string.alert_fbsent_header, R.string.alert_fbsent_body);
					break;
				case 7:		// posted to twitter
					tell(builder, R.string.alert_twsent_header, R.string.alert_twsent_body);
					break;
				case 9:		// disc 1 is in, the other disc is needed
					tell(builder, R.string.alert_nodisc2_header, R.string.alert_nodisc2_body);
					break;
				case 10:	// disc 1 is needed
					tell(builder, R.string.alert_nodisc1_header, R.string.alert_nodisc1_body);
					break;
				case 11:	// on mobile data
					// When the controller reports the warning as off, the method returns before
					// anything is shown.
					if (!WSSController.instance.showDataWarning())
						return;
					builder.setTitle(R.string.alert_3g4g_header).setMessage(R.string.alert_3g4g_body);
					builder.setPositiveButton(R.string.alert_3g4g_remember, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							WSSController.instance.disableDataWarning();
						}
					});
					// The forget button has no listener, so it only closes the dialog and leaves
					// the warning on for the next time.
					builder.setNegativeButton(R.string.alert_3g4g_forget, null);
					break;
				case 12:	// a social post or login failed
					tell(builder, R.string.alert_social_header, R.string.alert_social_body);
					break;
				case 13:	// no playback status from the disc player
					tell(builder, R.string.alert_nodisc_header, R.string.alert_nodisc_body);
					break;
				case 14:	// a disabled third-party service: the message comes with the third-party list
					// This alert has no title; its whole text comes from the controller at the
					// moment the alert is shown.
					builder.setMessage(WSSController.instance.queryThirdPartyError());
					builder.setPositiveButton(R.string.alert_ok, null);
					break;
				// An id with no case above ends here without showing anything.
				default:
					return;
			}
			builder.show();
		} catch (Exception x) { DBG.msg(x); }
	}

	/** a title and a message, with OK to close */
	private static void tell(AlertDialog.Builder builder, int header, int body) {
		// A null listener means the OK button just dismisses the dialog.
		builder.setTitle(header).setMessage(body).setPositiveButton(R.string.alert_ok, null);
	}
}
