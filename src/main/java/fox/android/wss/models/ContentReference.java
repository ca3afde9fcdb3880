/*
 * Wraps a content url with two helpers: one asks the server for the content's size with a HEAD
 * request, the other derives the relative path that cached and stored files are named after.
 */
package fox.android.wss.models;

import jargon.android.x.DBG;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Where a content lives on the content server.
 */
public class ContentReference implements Serializable
{
	private static final long serialVersionUID = 1L;

	public final String url;

	public ContentReference( String url )
	{
		this.url = url;
	}

	/** the size the server gives for the content, in bytes; 0 when it can't be had */
	public static long getLength( ContentReference reference )
	{
		long length = 0;
		try
		{
			HttpURLConnection connection = (HttpURLConnection)new URL( reference.url ).openConnection();
			try
			{
				connection.setRequestMethod( "HEAD" );
				// getContentLengthLong gives -1 when the server sends no length; max turns that
				// into 0.
				length = Math.max( 0, connection.getContentLengthLong() );
			}
			finally { connection.disconnect(); }
		}
		catch( Exception x ) { DBG.msg( x ); }
		// Any failure, such as a malformed url or no network, leaves length at 0.
		return length;
	}

	/** the path of the url without its leading '/' and query, e.g. "gallery/e003.zip" */
	public static String path( ContentReference reference )
	{
		try
		{
			// For example, a path of "//gallery/e003.zip" gives "gallery/e003.zip", because every
			// leading slash is removed.
			return new URL( reference.url ).getPath().replaceFirst( "^/+", "" );
		}
		catch( Exception x )
		{
			DBG.msg( x );
			// Null for a malformed url.
			return null;
		}
	}

	@Override
	public String toString()
	{
		return url;
	}
}
