/*
 * Wraps a single-thread executor whose thread carries the given name, so submitted runnables run
 * in order on that one thread. open, submit and close all synchronize on the instance. submit
 * needs an open call first, and close discards the executor, so a later open builds a fresh one.
 */
package jargon.android.x;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A named worker thread that runs what is submitted to it, one after another, while open.
 */
public class Work
{
	private final String name;
	private ExecutorService executor;

	public Work( String name )
	{
		this.name = name;
	}

	/** starts the worker; opening an open worker does nothing */
	public synchronized void open()
	{
		if( executor == null )
		{
			executor = Executors.newSingleThreadExecutor( new ThreadFactory() {
				public Thread newThread( Runnable runnable ) { return new Thread( runnable, name ); }
			} );
		}
	}

	/** @throws IllegalStateException when the worker is not open */
	public synchronized void submit( Runnable runnable )
	{
		if( executor == null )
			throw new IllegalStateException( name + " is not open" );
		executor.execute( runnable );
	}

	/** stops the worker; what is running is interrupted and what waits is dropped */
	public synchronized void close()
	{
		if( executor != null )
			executor.shutdownNow();
		executor = null;
	}
}
