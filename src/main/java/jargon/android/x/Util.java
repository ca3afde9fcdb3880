/*
 * Static helpers that release a view tree recursively, check the calling thread against the main
 * looper, parse yes-like strings and format milliseconds as a time code. They also hold one shared
 * Latch that other code trips and reads.
 */
package jargon.android.x;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.Locale;

/**
 * Small helpers shared by the app.
 */
public final class Util
{
	/** tripped when the app starts an activity of its own, so leaving the console is expected */
	public static final Latch startedactivity = new Latch();

	/**
	 * Lets a view tree go: unhooks drawables from their views, clears images and empties the
	 * groups (adapter views keep their children, which their adapter owns).
	 */
	public static void release( View view )
	{
		if( view == null )
			return;
		Drawable background = view.getBackground();
		if( background != null )
			background.setCallback( null );
		if( view instanceof ImageView )
			( (ImageView)view ).setImageDrawable( null );
		if( view instanceof ViewGroup && !( view instanceof AdapterView ) )
		{
			ViewGroup group = (ViewGroup)view;
			// Each child subtree is released before removeAllViews, while its drawables and images
			// can still be reached through the group.
			for( int i = 0; i < group.getChildCount(); i++ )
				release( group.getChildAt( i ) );
			group.removeAllViews();
		}
	}

	/** throws unless called on the UI thread */
	public static void assertUIThread()
	{
		if( Looper.myLooper() != Looper.getMainLooper() )
			throw new IllegalStateException( "not on the UI thread: " + Thread.currentThread().getName() );
	}

	/** "true", "yes", "on" and "1", in any case, are affirmative */
	public static boolean affirmative( String string )
	{
		// A null string throws NullPointerException here. Surrounding whitespace is trimmed and
		// Locale.US keeps the lowercasing independent of the device locale, so " YES " counts.
		String s = string.trim().toLowerCase( Locale.US );
		return s.equals( "true" ) || s.equals( "yes" ) || s.equals( "on" ) || s.equals( "1" );
	}

	/** milliseconds as h:mm:ss.SSS */
	public static String ms2TimeCode( long ms )
	{
		// Hours are not wrapped. 3723004 ms gives 1:02:03.004, and 90000000 ms gives 25:00:00.000.
		return String.format( Locale.US, "%d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000 );
	}

	private Util() { }
}
