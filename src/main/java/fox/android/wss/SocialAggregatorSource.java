/*
 * One configured feed: service type, account name, post limit and an optional lowercased hashtag
 * filter.
 */
package fox.android.wss;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

class SocialAggregatorSource
{
	public static final String TYPE_TWITTER = "twitter";
	public static final String TYPE_FACEBOOK = "facebook";
	
	public final String type;
	public final String username;
	public final int max;
	public final List<String> tags;
	
	// itags is a comma separated list of hashtags.
	//
	SocialAggregatorSource(String type, String username, int max, String itags)
	{
		this.type = type;
		this.username = username;
		this.max = max;
		if (itags != null)
		{
			// Splits on commas without trimming, so "News,Sports" gives news and sports; a null
			// input leaves tags null, which means no filter.
			String[] _tags = itags.split(",");
			tags = new LinkedList<String>();
			for (String tag : _tags)
			{
				tags.add(tag.toLowerCase(Locale.US));
			}
		}
		else
		{
			tags = null;
		}
	}
}
