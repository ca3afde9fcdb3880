package fox.android.wss;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import fox.android.wss.models.Favorite;
import fox.android.wss.models.Model;
import fox.android.wss.models.PlaybackStatus;
import fox.android.wss.models.PlaylistManager;
import fox.android.wss.models.WSSEventManager;

import jargon.android.x.Controller;
import jargon.android.x.DBG;

import java.util.Map;

/**
 * Shared state holder for the app. The set* methods only write the model. The request* methods
 * also broadcast an event code so listeners can read the new value through the matching query*
 * method.
 */
public class WSSController extends Controller {
	
	/**
	 * Created eagerly, but the model stays null until open(). Calling any query, set or request
	 * method that reads the model before open() throws NullPointerException.
	 */
	public static WSSController instance = new WSSController();
	
	private Model model;

	@Override
	public void open(Context context) {
		
		DBG.msg("FSSEController.open");
		
		super.open(context);
		
		// The model is loaded before the playlist manager opens, so it is already in place for any
		// call back into this controller.
		model = Model.load(context);
		
		PlaylistManager.instance.open(context);
	}
	
	public int queryMode() {
		
		return model.mode;
	}
	
	public void setMode( int mode ) {
		
		model.mode = mode;
	}
	
	public boolean isSync() {
		
		return model.sync;
	}
	
	public void setSync( boolean sync ) {
		
		model.sync = sync;
	}
		
	/**
	 * Flips the stored value, then announces it with the same event as requestSync.
	 */
	public void requestToggleSync() {
		
		setSync( !model.sync );
		
		broadcast( 3022 );
	}
	
	public void requestSync( boolean sync ) {
		
		setSync( sync );
		
		broadcast( 3022 );
	}
	
	public void requestSyncToApp() {
		
		broadcast( 3039 );
	}
	
	public void requestSyncPopup() {
		
		broadcast( 3040 );
	}
	
	public void setRevealContents( boolean revealed ) {
		
		model.contentsrevealed = revealed;
	}
	
	public void requestRevealContents() {
		
		model.contentsrevealed = true;
		
		broadcast( 3001 );
	}
	
	public void requestConcealContents() {
		
		model.contentsrevealed = false;
		
		broadcast( 3002 );
	}
	
	public void requestFocusContents() {
		
		broadcast( 3003 );
	}
	
	public void setRevealOptions( boolean revealed ) {
		
		model.optionsrevealed = revealed;
	}
	
	public void requestRevealOptions() {
		
		model.optionsrevealed = true;
		
		broadcast( 3004 );
	}
	
	public void requestConcealOptions() {
		
		model.optionsrevealed = false;
		
		broadcast( 3005 );
	}
	
	public void requestFocusOptions() {
		
		broadcast( 3006 );
	}
	
	public boolean queryContentsRevealed() {
		
		return( model.contentsrevealed );
	}
	
	public boolean queryOptionsRevealed() {
		
		return( model.optionsrevealed );
	}
	
	public Class<Content> queryContent( String container ) {
		
		return( model.contents.get( container ) );
	}
	
	/**
	 * A null container is ignored, and no entry is written.
	 */
	public void setContent( String container, Class<Content> content ) {
		
		if ( container != null )
			model.contents.put( container, content );
	}
	
	public void requestContent( String container, Class<Content> content ) {
		
		setContent( container, content );
		
		broadcast( 3007 );
	}
	
	public long queryFeatureTimeMS() {
		
		return( model.featuretimems );
	}
	
	public void setFeatureTimeMS( long featuretimems ) {
		
		model.featuretimems = featuretimems;
	}
	
	public void requestFeatureTimeMS( long featuretimems ) {
		
		setFeatureTimeMS( featuretimems );
		
		broadcast( 3008 );
	}
	
	public float queryPlaybackRate() {
		
		return( model.playbackrate );
	}
	
	public void setPlaybackRate( float playbackrate ) {
		
		model.playbackrate = playbackrate;
	}
	
	public void requestPlaybackRate( float playbackrate ) {
		
		setPlaybackRate( playbackrate );
		
		broadcast( 3009 );
	}
	
	public PlaybackStatus queryPlaybackStatus() {
		
		return( model.playbackstatus );
	}
	
	public void setPlaybackStatus( PlaybackStatus playbackstatus ) {
		
		model.playbackstatus = playbackstatus;
	}
	
	public void requestPlaybackStatus( PlaybackStatus playbackstatus ) {
		
		setPlaybackStatus( playbackstatus );
		
		broadcast( 3016 );
	}
	
	public String queryDiscName() {
		return( model.discname );
	}
	
	public void setDiscName( String name ) {
		model.discname = name;
	}
	
	public int queryDiscNumber() {
		return( model.discnumber );
	}
	
	public void setDiscNumber( int number ) {
		model.discnumber = number;
	}
	
	
	public void requestPopHelp( String button ) {
		
		model.pophelp = button;
		
		broadcast( 3060 );
	}
	public String queryPopHelp() {
		
		return( model.pophelp );
	}

	public void requestPopDownload( PopupDownloadAll.ACTION button ) {
		
		model.popdownload = button;
		
		broadcast( 3062 );
	}
	public PopupDownloadAll.ACTION queryPopDownload() {
		
		return( model.popdownload );
	}
	
	public void requestPopDownloadFirstView() {
		
		broadcast( 3068 );
	}
	
	public void requestPopDownloadFirstViewClose() {
		
		broadcast( 3069 );
	}
	
	public boolean isFeaturePlaylist( int playlistid ) {
		
		// Both ends are inclusive, so 800 through 850 covers 51 ids.
		return( ( playlistid >= 800 ) && ( playlistid <= 850 ) );
	}
	
	public boolean isTopMenuPlaylist( int playlistid ) {
		
		return( playlistid == 201 );
	}
	
	public boolean isUnratedFeature() {
		
		// Only the last decimal digit of flags is checked. For example, 12 and 42 give true, and
		// 21 gives false. A negative value such as -8 gives -8, so it never matches. A null
		// playbackstatus throws.
		return( ( model.playbackstatus.flags % 10  ) == 2 );
	}
	
	public boolean isJpnFeature() {
		
		// This is an exact match, not a last-digit test. Because 51 % 10 is 1, a feature is never
		// both this and unrated.
		return( model.playbackstatus.flags == 51 );
	}
	
	public void requestMessagePlayPause() {
		
		broadcast( 3010 );
	}
	
	public void requestMessageRate( float messagerate ) {
		
		model.messagerate = messagerate;
		
		broadcast( 3011 );
	}
	
	public void requestMessageKey( int keycode ) {
		
		model.messagekeycode = keycode;
		
		broadcast( 3012 );
	}
	
	public void requestMessageTime( long messagetime ) {
		
		model.messagetimems = messagetime;
		
		broadcast( 3013 );
	}
	
	public float queryMessageRate() {
		
		return( model.messagerate );
	}
	
	public int queryMessageKey() {
		
		return( model.messagekeycode );
	}
	
	public long queryMessageTime() {
		
		return( model.messagetimems );
	}
	
	public void requestMessageStepBack() {
		
		broadcast( 3024 );
	}
	
	public void requestMessageStepForward() {
		
		broadcast( 3025 );
	}
	
	public int queryMessagePlaylistId() {
		
		return( model.messageplaylistid );
	}
	
	public int queryMessagePlaylistMark() {
		
		return( model.messageplaylistmark );
	}
	
	/**
	 * Listeners of 3035 cannot tell from the event alone whether the mark or the time was updated.
	 */
	public void requestMessagePlaylist( int playlistid, int playlistmark ) {
		
		model.messageplaylistid = playlistid;
		model.messageplaylistmark = playlistmark;
		
		broadcast( 3035 );
	}
	
	/**
	 * This shares event 3035 with the int overload, but it writes the time and leaves the mark as
	 * it was. An int literal as the second argument picks the mark overload, so pass a long, for
	 * example 0L, to reach this one.
	 */
	public void requestMessagePlaylist( int playlistid, long timems ) {
		
		model.messageplaylistid = playlistid;
		model.messagetimems = timems;
		
		broadcast( 3035 );
	}
	
	public void requestCloseTalk() {
		
		broadcast( 3052 );
	}
	
	public void requestOpenTalk() {
		
		broadcast( 3053 );
	}
	
	public void requestResetTalk() {
		
		broadcast( 3059 );
	}

	public Feature queryFeature() {
		
		return( model.feature );
	}
	
	public void setFeature( Feature feature ) {
		
		model.feature = feature;
	}
	
	public FullScreenFeature queryFullScreenFeature() {
		
		return( model.fullscreenfeature );
	}
	
	public void setFullScreenFeature( FullScreenFeature fullscreenfeature ) {
		
		model.fullscreenfeature = fullscreenfeature;
	}
	
	/**
	 * All three fields are set before the broadcast so listeners see them together. The source is
	 * whatever content the "panel" container holds right now, which may be null.
	 */
	public void requestFullScreenFeature( FullScreenFeature fullscreenfeature ) {
		
		setFullScreenMode( true );
		setFullScreenFeature( fullscreenfeature );
		setFullScreenSource( queryContent( "panel" ) );
		
		broadcast( 3017 );
	}
	
	public boolean queryFullScreenMode() {
		
		return( model.fullscreenmode );
	}
	
	public void setFullScreenMode( boolean fullscreen ) {
		
		model.fullscreenmode = fullscreen;
	}
	
	public void setFullScreenGalleryIndex( int index ) {
		
		model.fullscreengalleryindex = index;
	}
	
	public int queryFullScreenGalleryIndex() {
		
		return( model.fullscreengalleryindex );
	}
	
	public void setFullScreenSource( Class<Content> source ) {
		
		model.fullscreensource = source;
	}
	
	public Class<Content> queryFullScreenSource() {
		
		return( model.fullscreensource );
	}
	
	public void setEvent( int event ) {
		
		model.currentevent = event;
	}
	
	public int queryCurrentEvent() {
		
		return( model.currentevent );
	}
	
	
	public void requestConsoleMode( int mode ) {
		
		model.consolemode = mode;
		
		broadcast( 3021 );
	}

	public int queryConsoleMode() {
		
		return( model.consolemode );
	}
	
	
	public String queryArchiveGroup() {
		
		return( model.archivegroup );
	}
	
	/**
	 * A null group is ignored with no broadcast. The current group, if any, is pushed before it is
	 * replaced, so requestArchivePreviousGroup can return to it. Requesting the same group twice
	 * pushes a duplicate.
	 */
	public void requestArchiveGroup( String archivegroup ) {
		
		if ( archivegroup != null ) {
			
			if ( model.archivegroup != null )
				model.archival.push( model.archivegroup );
			
			model.archivegroup = archivegroup;
			
			broadcast( 3018 );
		}
	}
	
	public void requestArchiveCurrentGroup() {
		
		broadcast( 3018 );
	}

	/**
	 * Pops until it finds an entry that is non-null and differs from the current group. Skipped
	 * entries are dropped for good. If the stack runs empty first, nothing changes and no event is
	 * sent.
	 */
	public void requestArchivePreviousGroup() {
		
		while ( !model.archival.isEmpty() ) {
			
			String archivegroup = model.archival.pop();
			
			if ( ( archivegroup != null ) && !archivegroup.equals( model.archivegroup ) ) {
				
				model.archivegroup = archivegroup;
				
				broadcast( 3018 );
				
				break;
			}
		}
	}
	
	public String queryArchiveEvent() {
		
		return( model.archiveevent );
	}
	
	public void setArchiveEvent( String archiveevent ) {
		
		model.archiveevent = archiveevent;
	}
	
	public void requestArchiveEvent( String archiveevent ) {
		
		setArchiveEvent( archiveevent );
		
		broadcast( 3019 );
	}
	
	
	public void requestEaster() {
		
		broadcast( 3067 );
	}
	
	public void requestBack() {
		
		broadcast( 3020 );
	}
	
	public void requestFling() {
		
		broadcast( 3023 );
	}
	
	public void requestPulse() {
		
		broadcast( 3026 );
	}
	
	public void requestVideoPlay() {
		
		broadcast( 3029 );
	}
	
    public void requestTimelineDuration( long ms ) {
    	
    	DBG.msg( "FSSEController.requestTimelineDuration " + ms );
	}
	
	public String querySocialPostMethod() {
		
		return( model.socialpostmethod );
	}
	
	public void requestSocialPost( int referenceid, String method ) {
		
		model.socialpostmethod = method;
		
		broadcast( 3027 );
	}
	
	public void requestWofPost( String method ) {
		
		model.socialpostmethod = method;
		
		broadcast( 3034 );
	}
	
	public String queryLikeable() {
		
		return( model.likeable );
	}
	
	public void requestLike( String likeable ) {
		
		model.likeable = likeable;
		
		broadcast( 3037 );
	}
	
	public String queryCheckinId() {
		
		return( model.checkinid );
	}
	
	public void requestCheckin( String checkinid ) {
		
		model.checkinid = checkinid;
		
		broadcast( 3038 );
	}
	
	
	public boolean queryAutoPlay() {
		
		return( model.autoplay );
	}
	
	public void requestAutoPlay( boolean auto ) {
		
		model.autoplay = auto;
		
		broadcast( 3030 );
	}
	
	
	public boolean queryDownloadAll() {
		
		return( model.downloadall );
	}
	public void requestDownloadAll( boolean all ) {
		
		model.downloadall = all;
		
		broadcast( 3031 );
	}

	public void requestDownloadAllPop() {
		
		broadcast( 3061 );
	}
	
	public int queryManualSyncCode() {
		
		return( model.manualsynccode );
	}
	
	public void setManualSyncCode( int code ) {
		
		model.manualsynccode = code;
	}
	
	/**
	 * Always resets the sync code to 0 and turns manual mode on through requestManualSync.
	 */
	public void requestManualSyncFeature( int mode ) {
		
		model.manualmodefeature = mode;

		requestManualSync( 0 );
	}
	
	public int queryManualSyncFeature() {
		
		return( model.manualmodefeature );
	}
	
	public void requestManualSync( int code ) {
		
		model.manualmode = true;
		model.manualsynccode = code;
		
		broadcast( 3032 );
	}
	
	public void setManualMode( boolean mode ) {
		
		model.manualmode = mode;
	}
	
	public boolean queryManualMode() {
		
		return( model.manualmode );
	}
	
	/**
	 * Returns null for a filter that was never set.
	 */
	public Boolean queryFilter( String filter ) {
		
		return( model.filters.get( filter ) );
	}
	
	/**
	 * Returns the model's own map, not a copy. Changes made through it change the model directly.
	 */
	public Map<String, Boolean> getFilters() {
		
		return( model.filters );
	}
	
	public void setFilter( String filter, boolean apply ) {
		
		model.filters.put( filter, apply );
	}
	
	public void requestReflectFilters() {
		
		broadcast( 3051 );
	}
	
	public void requestApplyFilters() {
		
		broadcast( 3033 );
	}
	
	public int querySecondScreenEventId() {
		
		return( model.ssevent );
	}
	
	public void setSecondScreenEventId( int eventid ) {
		
		model.ssevent = eventid;
	}
	
	public void requestSecondScreenEvent( int eventid ) {
		
		model.ssevent = eventid;
		
		broadcast( 3036 );
	}
	
	public void requestFlingGesture( FlingGesture flinggesture ) {
		
		model.flinggesture = flinggesture;
		
		broadcast( 3041 );
	}
	
	public FlingGesture queryFlingGesture() {
		
		return( model.flinggesture );
	}
	
	public void requestFavoritesFilter( String filter ) {
		
		model.favoritesfilter = filter;
		
		broadcast( 3043 );
	}
	
	public String getFavoritesFilter() {
		
		return( model.favoritesfilter );
	}
	
	public void requestBookmark() {
		
		broadcast( 3042 );
	}
	
	/**
	 * The array order follows the favorites map's iteration order. An empty map gives an empty
	 * array.
	 */
	public Favorite[] queryFavorites() {
		
		Favorite[] favorites = new Favorite[0];
		favorites = model.favorites.values().toArray( favorites );
		
		return( favorites );
	}
	
	public Favorite getFavorite( String id ) {
		
		return( id == null ? null : model.favorites.get( id ) );
	}
	
	/**
	 * A favorite with the same id replaces the existing one. Null favorites or null ids are
	 * ignored.
	 */
	public void addFavorite( Favorite favorite ) {
		
		if ( ( favorite != null ) && ( favorite.id != null ) )
			model.favorites.put( favorite.id, favorite );
	}
	
	public void removeFavorite( Favorite favorite ) {
		
		if ( ( favorite != null ) && ( favorite.id != null ) )
			model.favorites.remove( favorite.id );
	}
	
	/**
	 * When the favorite is rejected, nothing is stored and no event is sent. The event 3043 is
	 * shared with requestFavoritesFilter and refreshFavorites.
	 */
	public void requestFavorite( Favorite favorite ) {
		
		if ( ( favorite != null ) && ( favorite.id != null ) ) {
			
			addFavorite( favorite );
			
			broadcast( 3043 );
		}
	}
	
	/**
	 * An unknown or null id does nothing.
	 */
	public void setFavoriteStoreID( String favoriteid, String storeid ) {
		
		Favorite favorite = model.favorites.get( favoriteid );
		
		if ( favorite != null )
			favorite.setStoreID( storeid );
	}
	
	/**
	 * Null entries are skipped. Event 3043 is sent even when there are no favorites.
	 */
	public void refreshFavorites() {
		
		if ( !model.favorites.values().isEmpty() ) {
			
			for ( Favorite favorite : model.favorites.values() ) {
				
				if ( favorite != null )
					Favorite.refresh( favorite );
			}
		}
		
		broadcast( 3043 );
	}
	
	public void requestFavoriteSaveFile() {
		
		broadcast( 3044 );
	}
	
	public void requestFavoriteDeleteFile() {
		
		broadcast( 3045 );
	}
	
	public void requestFavoriteRemove() {
		
		broadcast( 3046 );
	}
	
	public boolean queryIntroVideoPlayed() {
		
		return( model.introplayed );
	}
	
	public void setIntroVideoPlayed( boolean played ) {
		
		model.introplayed = played;
	}
	
	public void requestUnFling() {
		
		broadcast( 3047 );
	}
	
	public void requestHelp( int helpid ) {
		
		model.helpid = helpid;
		
		broadcast( 3048 );
	}
	
	public int queryHelpId() {
		
		return( model.helpid );
	}
	
	public void requestAlert( int alertid ) {
		
		model.alertid = alertid;
			
		broadcast( 3055 );
	}
	
	public int queryAlertId() {
		
		return( model.alertid );
	}
	
	public void requestTransitionArchives() {
		
		broadcast( 3049 );
	}
	
	public void requestTransitionSyncmovie() {
		
		broadcast( 3050 );
	}
	
	public boolean queryLocked() {
		
		return( model.locked );
	}
	
	public void setLocked( boolean _locked ) {
		
		model.locked = _locked;
	}
	
	public void requestLaunchBrowser( String url ) {
		
		model.browserurl = url;
		
		broadcast( 3054 );
	}
	
	public String queryBrowserUrl() {
		
		return( model.browserurl );
	}
	
	public void requestOnResume() {
		
		broadcast( 3058 );
	}
	
	public void requestOnPause() {
		
		broadcast( 3057 );
	}
	
	public void setCastMemberView( boolean view ) {
		
		model.castmemberview = view;
	}
	
	public boolean queryCastMemberView() {
		
		return( model.castmemberview );
	}
	
	public void requestCastBack() {
		
		broadcast( 3063 );
	}
	
	public void requestSortFavorites( int sort ) {
		
		model.favoritessort = sort;
		
		broadcast( 3064 );
	}
	
	public int querySortFavorites() {
		
		return( model.favoritessort );
	}
	
	public void requestHideSwipeOverlay() {
		
		broadcast( 3065 );
	}
	
	public void requestFacebookLogout() {
		
		broadcast( 3066 );
	}

	/**
	 * This class only ever sets this flag to true.
	 */
	public void setDownloadAllVisited() {
		
		model.downloadvisited = true;
	}
	
	public boolean queryDownloadAllVisted() {
		
		return( model.downloadvisited );
	}
	
	public void setFeaturePaused( boolean paused ) {
		
		model.featurepaused = paused;
	}
	
	public boolean queryFeaturePaused() {
		
		return( model.featurepaused );
	}

	public void setVideoPrefetch( boolean fetching ) {
		
		model.videoprefetch = fetching;
	}
	
	public boolean queryVideoPrefetch() {
		
		return( model.videoprefetch );
	}
	
	public void setThirdPartyError( String message ) {
		
		model.thirdpartyerrormessage = message;
	}
	
	public String queryThirdPartyError() {
		
		return( model.thirdpartyerrormessage );
	}
	
    /**
     * Counts only connected networks whose type name is WIFI or MOBILE, compared without case.
     * Other types are ignored. WSSApplication.instance must already exist.
     */
    public static boolean isInternetAvailable() {    
    	
		boolean haveConnectedWifi = false;
		
		boolean haveConnectedMobile = false;
		
		ConnectivityManager cm = (ConnectivityManager) WSSApplication.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		
		for (NetworkInfo ni : netInfo) {
			
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
			
				if (ni.isConnected())
				
					haveConnectedWifi = true;
			
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
			
				if (ni.isConnected())
				
					haveConnectedMobile = true;
		}
	
		return (haveConnectedWifi || haveConnectedMobile);
    } 
    
    /**
     * Stops at the first connected WIFI entry.
     */
    public static boolean isWifiAvailable() {    
    	
		boolean connected = false;
		
		ConnectivityManager cm = (ConnectivityManager) WSSApplication.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		
		for (NetworkInfo ni : netInfo) {
			
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
			
				if (ni.isConnected()) {
				
					connected = true;
					
					break;
				}
		}
	
		return (connected);
    } 
    
    /**
     * This class only ever clears this flag.
     */
    public void disableDataWarning() {
    	
    	model.showdatawarning = false;
    }
    
    public boolean showDataWarning() {
    	
    	return( model.showdatawarning );
    }
    
    public void notifySyncStateChange() {
    	
    	broadcast( 3056 );
    }
    
    
    public void setWebviewScale( int scale ) {
    	
    	model.webviewscale = scale;
    }
    
    public int queryWebviewScale() {
    	
    	return( model.webviewscale );
    }
    
    public void setWofPaneWidth( int width ) {
    	
    	model.wofpanewidth = width;
    }
    
    public int queryWofPaneWidth() {
    	
    	return( model.wofpanewidth );
    }
    
    public void setWofPaneHeight( int height ) {
    	
    	model.wofpaneheight = height;
    }
    
    public int queryWofPaneHeight() {
    	
    	return( model.wofpaneheight );
    }
	
	/**
	 * Writes the whole model. Fields changed after the last call to save are not kept.
	 */
	void save( Context context ) {
		
		Model.save( context, model );
	}
	
	@Override
	public void close() {
		
		// The managers are closed before super.close(), and the log message comes last.
		PlaylistManager.instance.close();
		WSSEventManager.instance.close();
		
		super.close();
		
		DBG.msg("FSSEController.close");
		
	}
	
	/**
	 * Private, so the static instance is the only controller.
	 */
	private WSSController() {
		
	}
}
