/*
 * Immutable value object; the public constructor sets all three fields once.
 */
package fox.android.wss.models;

/**
 * An event category: its index, its name and the key of its localized header.
 */
public class WSSCategory
{
	public final int index;
	public final String name;
	public final String key;

	public WSSCategory( int index, String name, String key )
	{
		this.index = index;
		this.name = name;
		this.key = key;
	}
}
