/*
 * Keeps a name-to-playlist map that open fills from an XML resource and close empties; getPlaylist
 * looks names up in between. All three methods lock the single instance, so a lookup made while
 * open runs waits and never sees a half-built map.
 */
package fox.android.wss.models;

import android.content.Context;

import fox.android.wss.R;

import jargon.android.x.DBG;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * The disc's playlists by name, read from res/xml/tsx.xml: &lt;playlist name="..." id="..."/&gt;.
 */
public class PlaylistManager
{
	public static final PlaylistManager instance = new PlaylistManager();

	private final Map<String, Playlist> playlists = new HashMap<String, Playlist>();

	private PlaylistManager() { }

	public synchronized void open( Context context )
	{
		// Clearing first makes a second open a reload rather than a merge.
		playlists.clear();
		try
		{
			XmlPullParser parser = context.getResources().getXml( R.xml.tsx );
			for( int x = parser.next(); x != XmlPullParser.END_DOCUMENT; x = parser.next() )
			{
				if( x == XmlPullParser.START_TAG && parser.getName().equals( "playlist" ) )
				{
					String name = parser.getAttributeValue( null, "name" );
					// A missing or non-numeric id throws here and ends the parse; playlists
					// already read stay in the map.
					int id = Integer.parseInt( parser.getAttributeValue( null, "id" ) );
					// A repeated name replaces the earlier entry.
					playlists.put( name, new Playlist( name, id ) );
				}
			}
		}
		catch( Exception x ) { DBG.msg( x ); }
	}

	/** the playlist of that name, or null */
	public synchronized Playlist getPlaylist( String name )
	{
		return playlists.get( name );
	}

	public synchronized void close()
	{
		playlists.clear();
	}
}
