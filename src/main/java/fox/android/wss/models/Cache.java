/*
 * Collects the files a fetch produces, with every access guarded by the object's lock, so the
 * fetching thread and readers can share it. Once release() has run, add refuses further files, and
 * the fetch loop sees released() and stops reading entries.
 */
package fox.android.wss.models;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of one content fetched by the CacheManager into a folder of their own.
 */
public class Cache
{
	public final String id;
	public final ContentReference contentreference;
	final File folder;
	private final List<File> files = new ArrayList<File>();
	private boolean released;

	Cache( String id, String url, File folder )
	{
		this.id = id;
		this.contentreference = new ContentReference( url );
		this.folder = folder;
	}

	/** the files fetched so far, in their order */
	public synchronized List<File> getFiles()
	{
		// Returns a copy, so callers can iterate over it while the fetch keeps adding files.
		return new ArrayList<File>( files );
	}

	/** false once released: the file is not kept */
	synchronized boolean add( File file )
	{
		if( !released )
			files.add( file );
		return !released;
	}

	synchronized boolean released()
	{
		return released;
	}

	/** deletes the files; a fetch still running stops */
	public synchronized void release()
	{
		// The flag is set before the folder is deleted, so an add waiting on the lock sees it and
		// returns false.
		released = true;
		files.clear();
		CacheManager.delete( folder );
	}

	@Override
	public String toString()
	{
		return "Cache<" + id + "," + contentreference + ">";
	}
}
