/*
 * Holds a picture across a social login in a fragment that has no view and is found by a tag in
 * the activity's fragment manager. retain compresses the bitmap and stores it, creating the
 * fragment on first use. release hands the bytes back once and clears them. A release with no
 * retain before it on that activity gives null.
 */
package fox.android.wss;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.io.ByteArrayOutputStream;

/**
 * Keeps the picture to share while a social login runs: a fragment without a view, retained by
 * the activity (also across a restart of the activity), holding the picture as PNG bytes until
 * the post takes them.
 */
public class CFWofHelper extends Fragment {
	private static final String TAG = "CFWofHelper";
	/**
	 * PNG bytes, or null when nothing is kept.
	 */
	private byte[] data;
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// Keeps this instance, and so data, when the activity is recreated.
		setRetainInstance( true );
	}
	/**
	 * Replaces any picture kept before; a null bitmap keeps nothing.
	 */
	public static void retain( final FragmentActivity activity , final Bitmap bitmap ) {
		byte[] png = null;
		if( bitmap != null ) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 does not change the output.
			bitmap.compress( Bitmap.CompressFormat.PNG , 100 , stream );
			png = stream.toByteArray();
		}
		FragmentManager manager = activity.getSupportFragmentManager();
		CFWofHelper helper = (CFWofHelper)manager.findFragmentByTag( TAG );
		if( helper == null ) {
			helper = new CFWofHelper();
			// Committed now rather than queued, so the next findFragmentByTag finds it; the
			// loss-allowing variant also lets this run after the activity's state is saved.
			manager.beginTransaction().add( helper , TAG ).commitNowAllowingStateLoss();
		}
		helper.data = png;
	}
	/**
	 * Returns the kept PNG bytes, or null, and forgets them; the empty holder stays for the next
	 * retain.
	 */
	public static byte[] release( final FragmentActivity activity ) {
		CFWofHelper helper = (CFWofHelper)activity.getSupportFragmentManager().findFragmentByTag( TAG );
		if( helper == null )
			return null;
		byte[] png = helper.data;
		helper.data = null;
		return png;
	}
}
