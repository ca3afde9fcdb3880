/*
 * Static logging helpers over android.util.Log: strings go out at debug level and throwables at
 * warn level with their stack trace, all under the mutable TAG.
 */
package jargon.android.x;

import android.util.Log;

/**
 * The app's debug log: every message goes to the Android log under one tag.
 */
public final class DBG
{
	/** the log tag; the application sets its own */
	public static String TAG = "jargon";

	public static void msg( String message )
	{
		Log.d( TAG, String.valueOf( message ) );
	}

	public static void msg( Throwable x )
	{
		Log.w( TAG, String.valueOf( x ), x );
	}

	private DBG() { }
}
