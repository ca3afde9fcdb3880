/*
 * An immutable, serializable record of one event feature, so it can be kept in the saved Model;
 * the constructor sets its final fields once.
 */
package fox.android.wss;

import java.io.Serializable;

/**
 * A feature of an event to show: the event's id, its type (video, gallery, turntable, web page),
 * its category and the url of its content.
 */
public class Feature implements Serializable
{
	private static final long serialVersionUID = 1L;

	public final int id;
	public final int type;
	public final String category;
	public final String url;

	public Feature( int id, int type, String category, String url )
	{
		this.id = id;
		this.type = type;
		this.category = category;
		this.url = url;
	}
}
