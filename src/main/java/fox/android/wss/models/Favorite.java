/*
 * A bookmark kept in the Model through Java serialization, with plain get and set pairs for its
 * fields. name() derives the relative file name for its offline copy. refresh() drops storeid when
 * StorageManager no longer holds a store with an existing file.
 */
package fox.android.wss.models;

import fox.android.wss.Identifiable;

/**
 * A bookmarked event (or one image of a gallery, "eventId:file"), and the id of its stored copy
 * when it was saved for offline use.
 */
public class Favorite extends Identifiable
{
	private static final long serialVersionUID = 1L;

	public final ContentReference contentreference;
	private int eventid;
	private int type;
	private String title;
	private String thumb;
	private String category;
	private boolean saveable;
	private long size;
	/**
	 * Null when there is no offline copy.
	 */
	private String storeid;

	public Favorite( String id, String url )
	{
		super( id );
		contentreference = new ContentReference( url );
	}

	public int getEventID() { return eventid; }
	public void setEventID( int eventid ) { this.eventid = eventid; }
	public int getType() { return type; }
	public void setType( int type ) { this.type = type; }
	public String getTitle() { return title; }
	public void setTitle( String title ) { this.title = title; }
	public String getThumb() { return thumb; }
	public void setThumb( String thumb ) { this.thumb = thumb; }
	public String getCategory() { return category; }
	public void setCategory( String category ) { this.category = category; }
	public boolean isSaveable() { return saveable; }
	public void setSaveable( boolean saveable ) { this.saveable = saveable; }
	public long getSize() { return size; }
	public void setSize( long size ) { this.size = size; }
	public String getStoreID() { return storeid; }
	public void setStoreID( String storeid ) { this.storeid = storeid; }

	/** the file name its stored copy gets: the content's path under a folder of its own id */
	public static String name( Favorite favorite )
	{
		// ':' is replaced by '_' in the folder name. For example, id "12:a.jpg" with the path
		// "gallery/e003.zip" gives "12_a.jpg/gallery/e003.zip".
		return favorite.id.replace( ':', '_' ) + "/" + ContentReference.path( favorite.contentreference );
	}

	/** forgets the stored copy when its file is gone */
	public static void refresh( Favorite favorite )
	{
		if( favorite.storeid != null )
		{
			Store store = StorageManager.instance.fetch( favorite.storeid );
			// A missing store, a store without a file, or a file that no longer exists each clear
			// storeid; otherwise storeid is left as it is.
			if( store == null || store.getFile() == null || !store.getFile().exists() )
				favorite.storeid = null;
		}
	}
}
