/*
 * A singleton that runs each fetch as a job on its own Work queue. open() must come first: it sets
 * the folder and starts the queue. cache() then creates the Cache, queues the job and returns at
 * once. The job writes files into the Cache's folder, registers each one with the Cache and tells
 * the listener, then reports finished or failed. Releasing the Cache stops the job between
 * entries.
 */
package fox.android.wss.models;

import android.content.Context;

import jargon.android.x.DBG;
import jargon.android.x.Work;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches contents into the app's cache folder off the UI thread: a zip (the images of a gallery,
 * the frames of a turntable) is unpacked into its files, anything else is kept as one file. A copy
 * saved for offline use is taken before the network.
 */
public class CacheManager
{
	public static final CacheManager instance = new CacheManager();

	/** hears about a fetch; called on the fetching thread */
	public interface Listener
	{
		void cached( Cache cache, File file );
		void finished( Cache cache );
		void failed( Cache cache );
	}

	private final Work work = new Work( "CacheManager" );
	private File cachedir;
	/**
	 * Incremented on every cache() call, so each Cache gets a folder of its own even when ids
	 * repeat.
	 */
	private int count;

	private CacheManager() { }

	public void open( Context context )
	{
		cachedir = new File( context.getCacheDir(), "contents" );
		work.open();
	}

	/** starts fetching the url; the listener hears of each file, then of the end */
	public synchronized Cache cache( String id, String url, final Listener listener )
	{
		// For example, id "e003" on the third request gets the folder contents/e003-3. count is
		// guarded by the method's lock.
		final Cache cache = new Cache( id, url, new File( cachedir, id + "-" + ( ++count ) ) );
		work.submit( new Runnable() {
			public void run() { fetch( cache, listener ); }
		} );
		return cache;
	}

	public String getFileName( Cache cache, File file )
	{
		return file.getName();
	}

	public void close()
	{
		work.close();
	}

	/** deletes every cached file */
	public void purge()
	{
		delete( cachedir );
	}

	private static void fetch( Cache cache, Listener listener )
	{
		try
		{
			File stored = StorageManager.instance.find( cache.contentreference );
			// A stored copy that StorageManager finds is read instead of the network.
			InputStream in = stored != null ? new FileInputStream( stored ) : new URL( cache.contentreference.url ).openStream();
			try
			{
				// mkdirs creates the contents folder and the cache's own folder together.
				cache.folder.mkdirs();
				String path = ContentReference.path( cache.contentreference );
				// A zip is recognised only by the extension of the url's path, ignoring case.
				if( path.toLowerCase().endsWith( ".zip" ) )
				{
					ZipInputStream zip = new ZipInputStream( in );
					// Stops at the end of the archive or as soon as the cache is released;
					// directory entries are skipped.
					for( ZipEntry entry = zip.getNextEntry(); entry != null && !cache.released(); entry = zip.getNextEntry() )
						if( !entry.isDirectory() )
							keep( cache, listener, zip, new File( entry.getName() ).getName() );
				}
				else
					keep( cache, listener, in, new File( path ).getName() );
			}
			finally { in.close(); }
			// A released cache gets no finished call.
			if( !cache.released() )
				listener.finished( cache );
		}
		catch( Exception x )
		{
			DBG.msg( x );
			// Any failure, from the network or the disk, ends in failed; files already reported
			// stay in the cache.
			listener.failed( cache );
		}
	}

	private static void keep( Cache cache, Listener listener, InputStream in, String name ) throws IOException
	{
		File file = new File( cache.folder, name );
		OutputStream out = new FileOutputStream( file );
		try { copy( in, out ); }
		finally { out.close(); }
		// The file is written even if the cache was released in the meantime; in that case add
		// returns false and the listener is not told.
		if( cache.add( file ) )
			listener.cached( cache, file );
	}

	static void copy( InputStream in, OutputStream out ) throws IOException
	{
		byte[] buffer = new byte[8192];
		// read returns -1 at the end of the stream, which ends the loop.
		for( int n = in.read( buffer ); n >= 0; n = in.read( buffer ) )
			out.write( buffer, 0, n );
	}

	static void delete( File file )
	{
		if( file == null )
			return;
		// Depth first: a folder's children are deleted before the folder, because a folder that is
		// not empty cannot be deleted.
		File[] files = file.listFiles();
		if( files != null )
			for( File f : files )
				delete( f );
		file.delete();
	}
}
