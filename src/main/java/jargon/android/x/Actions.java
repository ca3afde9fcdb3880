/*
 * A static map from context to an ordered receiver list, guarded by the class lock, backs
 * register, unregister and unregisterAll. deliver copies every context and receiver pair under the
 * lock, then calls each receiver outside it, checking just before each call that the pair is still
 * registered. Because receivers run outside the lock, they can register or unregister from within
 * action without disturbing the iteration.
 */
package jargon.android.x;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The event bus: receivers register under a context, and {@link Controller#broadcast(int)}
 * hands each code to every receiver of every context, in the order they registered.
 */
public final class Actions
{
	/** takes the codes that a controller broadcasts */
	public interface Receiver
	{
		void action( int action );
	}

	/**
	 * LinkedHashMap keeps contexts in first-registration order, which sets the delivery order
	 * across contexts.
	 */
	private static final Map<Context, List<Receiver>> receivers = new LinkedHashMap<Context, List<Receiver>>();

	public static synchronized void register( Context context, Receiver receiver )
	{
		List<Receiver> list = receivers.get( context );
		// A context's list is created with its first receiver.
		if( list == null )
			receivers.put( context, list = new ArrayList<Receiver>() );
		// Registering twice under one context still delivers once, but the same receiver under two
		// contexts is called once for each.
		if( !list.contains( receiver ) )
			list.add( receiver );
	}

	public static synchronized void unregister( Context context, Receiver receiver )
	{
		List<Receiver> list = receivers.get( context );
		if( list != null )
		{
			list.remove( receiver );
			// A context with no receivers left is dropped from the map.
			if( list.isEmpty() )
				receivers.remove( context );
		}
	}

	public static synchronized void unregisterAll( Context context )
	{
		// Drops the context's whole list at once, whatever receivers it held.
		receivers.remove( context );
	}

	private static synchronized boolean registered( Context context, Receiver receiver )
	{
		List<Receiver> list = receivers.get( context );
		return list != null && list.contains( receiver );
	}

	/**
	 * Delivers on the calling thread. Receivers that register during the delivery get the next
	 * code; those that unregister before their turn get none. A receiver's exception is logged.
	 */
	static void deliver( int action )
	{
		// Each receiver is paired with its context so that the recheck below can look up both.
		List<Map.Entry<Context, Receiver>> snapshot = new ArrayList<Map.Entry<Context, Receiver>>();
		synchronized( Actions.class )
		{
			for( Map.Entry<Context, List<Receiver>> entry : receivers.entrySet() )
				for( Receiver receiver : entry.getValue() )
					snapshot.add( new AbstractMap.SimpleEntry<Context, Receiver>( entry.getKey(), receiver ) );
		}
		for( Map.Entry<Context, Receiver> entry : snapshot )
		{
			// registered takes the lock briefly for each receiver, so other threads may change the
			// map between calls.
			if( registered( entry.getKey(), entry.getValue() ) )
			{
				// A receiver that throws does not stop delivery to the ones after it.
				try { entry.getValue().action( action ); }
				catch( Exception x ) { DBG.msg( x ); }
			}
		}
	}

	private Actions() { }
}
