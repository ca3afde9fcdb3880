/*
 * One serializable object for the whole controller state. It is written with Java serialization to
 * the file "model" in the app's files folder, and load() reads it back. The fields are public and
 * the controller changes them in place. Transient fields are null after a load unless load sets
 * them again. A failed read of any kind falls back to a new Model with its defaults.
 */
package fox.android.wss.models;

import android.content.Context;

import fox.android.wss.Content;
import fox.android.wss.Feature;
import fox.android.wss.FlingGesture;
import fox.android.wss.FullScreenFeature;
import fox.android.wss.PopupDownloadAll;

import jargon.android.x.DBG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The controller's state. Saved whole into the app's files and loaded again at the next start;
 * the player's status and a fling in progress are not kept.
 */
public class Model implements Serializable
{
	/**
	 * Fixed, so adding fields keeps old saves readable; changes that serialization cannot
	 * reconcile make load fall back to a new Model.
	 */
	private static final long serialVersionUID = 1L;

	static final String FILE = "model";

	public int mode;
	public int consolemode;
	/**
	 * Keys are container names (panel, contentstier1, contentstier2, options); the values are
	 * Content classes, which serialize by their names.
	 */
	public final Map<String, Class<Content>> contents = new HashMap<String, Class<Content>>();
	public boolean contentsrevealed = true;
	public boolean optionsrevealed;
	public boolean sync;
	public long featuretimems;
	public float playbackrate;
	/**
	 * Transient: it is null after deserialization, so load sets a new, stale status.
	 */
	public transient PlaybackStatus playbackstatus = new PlaybackStatus();
	public String discname;
	public int discnumber;
	public String pophelp;
	public PopupDownloadAll.ACTION popdownload;
	public float messagerate;
	public int messagekeycode;
	public long messagetimems;
	public int messageplaylistid;
	public int messageplaylistmark;
	public Feature feature;
	public FullScreenFeature fullscreenfeature;
	public boolean fullscreenmode;
	/**
	 * -1 means no gallery image.
	 */
	public int fullscreengalleryindex = -1;
	public Class<Content> fullscreensource;
	public int currentevent;
	public String archivegroup;
	public final LinkedList<String> archival = new LinkedList<String>();
	public String archiveevent;
	public String socialpostmethod;
	public String likeable;
	public String checkinid;
	public boolean autoplay = true;
	public boolean downloadall;
	public int manualsynccode;
	public int manualmodefeature;
	public boolean manualmode;
	/**
	 * The linked map keeps the filters in the order they were added.
	 */
	public final Map<String, Boolean> filters = new LinkedHashMap<String, Boolean>();
	/**
	 * -1 means no event.
	 */
	public int ssevent = -1;
	/**
	 * Transient and not reset by load, so it is null after a load.
	 */
	public transient FlingGesture flinggesture;
	public String favoritesfilter;
	/**
	 * Keyed by favorite id, in the order the favorites were added.
	 */
	public final Map<String, Favorite> favorites = new LinkedHashMap<String, Favorite>();
	public boolean introplayed;
	public int helpid;
	public int alertid;
	/** the locked events show once the easter egg is found */
	public boolean locked = true;
	public String browserurl;
	public boolean castmemberview;
	public int favoritessort;
	public boolean downloadvisited;
	public boolean featurepaused;
	public boolean videoprefetch;
	public String thirdpartyerrormessage;
	public boolean showdatawarning = true;
	public int webviewscale = 100;
	public int wofpanewidth;
	public int wofpaneheight;

	/** a new model opens on the home panel, empty tiers and the main options page */
	Model()
	{
		content( "panel", "fox.android.wss.CFHome" );
		content( "contentstier1", "fox.android.wss.CFEmpty" );
		content( "contentstier2", "fox.android.wss.CFEmpty" );
		content( "options", "fox.android.wss.CFOptionsMain" );
	}

	@SuppressWarnings("unchecked")
	private void content( String container, String name )
	{
		// Unchecked cast; a class that cannot be found is only logged, and that container stays
		// unset.
		try { contents.put( container, (Class<Content>)Class.forName( name ) ); }
		catch( Exception x ) { DBG.msg( x ); }
	}

	/** the saved model, or a new one when none can be read */
	public static Model load( Context context )
	{
		File file = new File( context.getFilesDir(), FILE );
		if( file.exists() )
		{
			try
			{
				ObjectInputStream in = new ObjectInputStream( new FileInputStream( file ) );
				try
				{
					// Deserialization runs neither this constructor nor the field initializers, so
					// transient fields come back null; only playbackstatus is restored here.
					Model model = (Model)in.readObject();
					model.playbackstatus = new PlaybackStatus();
					return model;
				}
				finally { in.close(); }
			}
			catch( Exception x ) { DBG.msg( x ); }
		}
		return new Model();
	}

	public static void save( Context context, Model model )
	{
		try
		{
			// Writes over the previous file; any exception is only logged.
			ObjectOutputStream out = new ObjectOutputStream( new FileOutputStream( new File( context.getFilesDir(), FILE ) ) );
			try { out.writeObject( model ); }
			finally { out.close(); }
		}
		catch( Exception x ) { DBG.msg( x ); }
	}
}
