/*
 * An immutable record of one chapter: its constructor sets the final fields once, and after that
 * they are only read.
 */
package fox.android.wss;

/**
 * A chapter of the film: where it starts (ms), its thumbnail drawable and its name.
 */
class ChapterEntry
{
	final long starttime;
	final int resourceid;
	final String name;

	ChapterEntry( long starttime, int resourceid, String name )
	{
		this.starttime = starttime;
		this.resourceid = resourceid;
		this.name = name;
	}
}
