/*
 * Shared registry of social feed sources read from the socialsources XML resource. open clears the
 * list and parses it again. getSources hands out a copy taken under the list's lock, so worker
 * threads can iterate over it while open or close changes the list.
 */
package fox.android.wss;

import android.content.Context;
import android.content.res.XmlResourceParser;

import jargon.android.x.DBG;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SocialAggregatorSources
{
	public static final SocialAggregatorSources instance = new SocialAggregatorSources();
	//
	private final List<SocialAggregatorSource> sources;
	
	private SocialAggregatorSources()
	{
		sources = new LinkedList<SocialAggregatorSource>();
	}
	
	public void open(final Context context)
	{
		close();
		//
		XmlResourceParser parser = context.getResources().getXml(R.xml.socialsources);
		parse(parser);
		// parse catches XML and I/O errors itself, so a bad file keeps the sources read up to that
		// point and still reaches this close.
		parser.close();
	}
	
	public List<SocialAggregatorSource> getSources()
	{
		synchronized (sources)
		{
			return new LinkedList<SocialAggregatorSource>(sources);
		}
	}
	
	public void close()
	{
		synchronized (sources)
		{
			sources.clear();
		}
	}
	
	private void parse(XmlPullParser parser)
	{
		try 
		{
			while (true)
			{
				int type = parser.next();
				if (type == XmlPullParser.END_DOCUMENT) break;
				//
				switch (type)
				{
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						// Each start tag named user, in any case, becomes one source built from
						// its name, type, max and tags attributes; a missing max becomes 0, and
						// other tags are ignored.
						if (name.equalsIgnoreCase("user"))
						{
							String username = parser.getAttributeValue(null, "name");
							String sourcetype = parser.getAttributeValue(null, "type");
							String smax = parser.getAttributeValue(null, "max");
							int imax = (smax != null ? Integer.parseInt(smax) : 0);
							String tags = parser.getAttributeValue(null, "tags");
							SocialAggregatorSource src = new SocialAggregatorSource(sourcetype, username, imax, tags);
							synchronized (sources)
							{
								sources.add(src);
							}
						}
						break;
				}
			}
		}
		catch (XmlPullParserException x) {DBG.msg(x);}
		catch (IOException x) {DBG.msg(x);}
	}
}
