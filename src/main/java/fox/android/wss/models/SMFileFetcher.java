/*
 * Runnable that copies one store's URL content into a file under storedir in 8 KB chunks, then
 * gives the store its file and tells StorageManager. The listener is optional; when one is given
 * it gets a progress call per chunk, then stored, or failed when any step throws.
 */
package fox.android.wss.models;

import jargon.android.x.DBG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * StorageManager's download: fetches a store's content into the store folder, reporting each
 * chunk's new bytes as progress (PopupDownloadAll adds them up), then records the file.
 */
class SMFileFetcher implements Runnable
{
	private final StorageManager.Listener listener;
	private final File storedir;
	private final Store store;
	private final StorageManager storagemanager;

	SMFileFetcher( StorageManager.Listener listener, File storedir, Store store, StorageManager storagemanager )
	{
		this.listener = listener;
		this.storedir = storedir;
		this.store = store;
		this.storagemanager = storagemanager;
	}

	public void run()
	{
		File file = StorageManager.createfile( storedir, store.pathname, false );
		try
		{
			// Creates any missing parent folders so FileOutputStream can open the file.
			file.getParentFile().mkdirs();
			InputStream in = new URL( store.contentreference.url ).openStream();
			OutputStream out = new FileOutputStream( file );
			try
			{
				byte[] buffer = new byte[8192];
				// read returns -1 only at the end of the stream; each progress call gets this
				// chunk's byte count, not a running total, so a zero-byte read reports 0.
				for( int n = in.read( buffer ); n >= 0; n = in.read( buffer ) )
				{
					out.write( buffer, 0, n );
					if( listener != null )
						listener.progress( store, n );
				}
			}
			finally
			{
				out.close();
				in.close();
			}
			// The store gets the file only after the whole copy has finished without an exception.
			store.setFile( file );
			storagemanager.stored( store );
			if( listener != null )
				listener.stored( store );
		}
		catch( Exception x )
		{
			DBG.msg( x );
			// The partial or finished file is removed on any failure, including one thrown by
			// setFile or by either stored call.
			file.delete();
			if( listener != null )
				listener.failed( store );
		}
	}
}
