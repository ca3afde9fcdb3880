/*
 * The static dialog field is the only state. open first dismisses whatever the field holds, then
 * stores a new dialog, so a second open replaces the indicator rather than stacking another. close
 * moves to the main looper when called elsewhere, because the dialog is only touched there.
 */
package fox.android.wss;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;

import jargon.android.x.DBG;

/**
 * One busy indicator at a time: a spinner in a dialog the user cannot cancel. open and close run on
 * the UI thread; close may be called from any thread and is then posted to the main looper.
 */
public class Busy
{
	private static Dialog dialog;
	
	public static void open(FragmentActivity activity) {
		try {
			dismiss();
			dialog = new Dialog(activity, R.style.busy);
			dialog.setCancelable(false);
			dialog.setContentView(new ProgressBar(activity));
			dialog.show();
		} catch (Exception x) { DBG.msg(x); }
	}
	
	/**
	 * Shows the indicator and runs the runnable on a worker thread. The runnable closes the
	 * indicator itself.
	 */
	public static void open(FragmentActivity activity, Runnable runnable) {
		open(activity);
		// The thread starts only after the dialog is shown, so even a quick runnable's close finds
		// it.
		new Thread(runnable).start();
	}
	
	public static void close() {
		if (Looper.myLooper() == Looper.getMainLooper())
			dismiss();
		else
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					dismiss();
				}
			});
	}
	
	private static void dismiss() {
		try {
			if (dialog != null)
				dialog.dismiss();
		} catch (Exception x) { DBG.msg(x); }
		// The field is cleared even if dismiss threw, so a later call never touches the old dialog
		// again.
		dialog = null;
	}
}
