/*
 * Immutable holder whose constructor is package-private, so only classes in this package can
 * create one.
 */
package fox.android.wss.models;

/**
 * A playlist of the disc: its name and the id the player knows it by.
 */
public class Playlist
{
	public final String name;
	public final int playlistid;

	Playlist( String name, int playlistid )
	{
		this.name = name;
		this.playlistid = playlistid;
	}
}
