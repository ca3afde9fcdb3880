/*
 * Builds the contents list lazily and keeps it for all later calls. The first getContents() picks
 * an XML list by the screen's longer side and turns every content tag into an FSSEContent that
 * carries the base address for the device's size class. getContent searches this list linearly by
 * content id. Configuration must be configured before the first call, because the base address
 * depends on its screen size and is fixed from then on.
 */
package fox.android.wss.models;

import android.content.res.Resources;

import fox.android.wss.Configuration;
import fox.android.wss.R;
import fox.android.wss.WSSApplication;

import jargon.android.x.DBG;

import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * The downloadable contents of the events, read on first use from the list made for the screen's
 * width (res/xml/content854, content1280, content1920: &lt;content id path filesize/&gt;); paths
 * are relative to the content server's address for tablets or phones.
 */
public class FSSEContentManager
{
	public static final FSSEContentManager instance = new FSSEContentManager();

	private List<FSSEContent> contents;

	private FSSEContentManager() { }

	/** the content of the event, or null */
	public FSSEContent getContent( WSSEvent event )
	{
		for( FSSEContent content : getContents() )
			if( content.id.equals( event.contentid ) )
				return content;
		return null;
	}

	public synchronized List<FSSEContent> getContents()
	{
		if( contents == null )
		{
			contents = new LinkedList<FSSEContent>();
			Resources resources = WSSApplication.instance.getResources();
			// The longer side is used, so orientation does not change the choice. For example,
			// 1080x1920 uses content1920, 800x1280 uses content1280, and anything under 1280 uses
			// content854.
			int width = Math.max( resources.getDisplayMetrics().widthPixels, resources.getDisplayMetrics().heightPixels );
			int xml = width >= 1920 ? R.xml.content1920 : width >= 1280 ? R.xml.content1280 : R.xml.content854;
			String base = resources.getString( Configuration.isLargeScreen() ? R.string.tablet_video_path : R.string.phone_video_path );
			try
			{
				XmlPullParser parser = resources.getXml( xml );
				for( int x = parser.next(); x != XmlPullParser.END_DOCUMENT; x = parser.next() )
				{
					if( x == XmlPullParser.START_TAG && parser.getName().equals( "content" ) )
						contents.add( new FSSEContent( parser.getAttributeValue( null, "id" ), parser.getAttributeValue( null, "path" ),
								Long.parseLong( parser.getAttributeValue( null, "filesize" ) ), base ) );
				}
			}
			catch( Exception x ) { DBG.msg( x ); }
		}
		return contents;
	}
}
