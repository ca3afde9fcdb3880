/*
 * Routes integer event codes to Actions.deliver on the main looper. broadcast delivers inline when
 * the caller is already on the main thread, and otherwise posts the delivery through a handler
 * bound to the main looper. close discards any of those posts that have not run yet, and open only
 * logs the subclass name and the context.
 */
package jargon.android.x;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Base of the app's controller: broadcasts event codes to the {@link Actions} receivers, always on
 * the UI thread.
 */
public class Controller
{
	private final Handler handler = new Handler( Looper.getMainLooper() );

	public void open( Context context )
	{
		DBG.msg( getClass().getSimpleName() + ".open " + context );
	}

	/** drops the broadcasts that are still waiting for the UI thread */
	public void close()
	{
		handler.removeCallbacksAndMessages( null );
	}

	/**
	 * Delivers at once on the UI thread; from another thread the delivery is posted there.
	 */
	public void broadcast( final int action )
	{
		if( Looper.myLooper() == Looper.getMainLooper() )
			Actions.deliver( action );
		else
			handler.post( new Runnable() { public void run() { Actions.deliver( action ); } } );
	}
}
