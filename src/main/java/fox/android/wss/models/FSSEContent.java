/*
 * An immutable entry of the contents list. fullpath() joins the base address and the path exactly
 * as they are, adding no '/' between them.
 */
package fox.android.wss.models;

/**
 * The downloadable content of the events with this content id: its path on the content server and
 * its size in bytes.
 */
public class FSSEContent
{
	public final String id;
	public final String path;
	public final long filesize;
	private final String base;

	FSSEContent( String id, String path, long filesize, String base )
	{
		this.id = id;
		this.path = path;
		this.filesize = filesize;
		this.base = base;
	}

	/** the content's url */
	public String fullpath()
	{
		return base + path;
	}
}
