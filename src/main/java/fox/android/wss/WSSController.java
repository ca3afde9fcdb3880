/*
 * Keeps one shared UI and playback state for the app and acts as the message hub between screens.
 * The single instance loads a Model in open() and then serves small query/set accessors over its
 * fields. Each request method first writes the matching model field and then broadcasts a WSS
 * action, so receivers can read the new value back through the query methods. open() must run
 * before any accessor, because the model is null until then. save() writes the model back, close()
 * shuts down the playlist and event managers, and two static helpers report network connectivity.
 */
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
 * Central controller built on the base Controller, whose broadcast() delivers every WSS action
 * sent from here.
 */
public class WSSController extends Controller {
	
	/**
	 * Created eagerly, and the constructor is private, so this field is the only way to reach the
	 * controller.
	 */
	public static WSSController instance = new WSSController();
	
	/**
	 * Holds all state that the accessors read and write. It stays null until open() runs, so any
	 * query or request made before then throws a NullPointerException.
	 */
	private Model model;

	@Override
	public void open(Context context) {
		
		DBG.msg("WSSController.open");
		
		// The base class is opened first, then the model is loaded and the playlist manager
		// opened, in that order.
		super.open(context);
		
		// Replaces any model already held, so calling open() a second time discards unsaved
		// in-memory changes in favour of what load returns.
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
		
	public void requestToggleSync() {
		
		// Flips the stored flag before broadcasting, so a receiver that calls isSync() sees the
		// new value; true becomes false and the reverse.
		setSync( !model.sync );
		
		broadcast( WSS.ACTION_SYNC );
	}
	
	public void requestSync( boolean sync ) {
		
		setSync( sync );
		
		broadcast( WSS.ACTION_SYNC );
	}
	
	public void requestSyncToApp() {
		
		broadcast( WSS.ACTION_SYNC_TO_APP );
	}
	
	public void requestSyncPopup() {
		
		broadcast( WSS.ACTION_SYNC_POPUP );
	}
	
	public void setRevealContents( boolean revealed ) {
		
		model.contentsrevealed = revealed;
	}
	
	public void requestRevealContents() {
		
		model.contentsrevealed = true;
		
		broadcast( WSS.ACTION_REVEAL_CONTENTS );
	}
	
	public void requestConcealContents() {
		
		model.contentsrevealed = false;
		
		broadcast( WSS.ACTION_CONCEAL_CONTENTS );
	}
	
	public void requestFocusContents() {
		
		broadcast( WSS.ACTION_FOCUS_CONTENTS );
	}
	
	public void setRevealOptions( boolean revealed ) {
		
		model.optionsrevealed = revealed;
	}
	
	public void requestRevealOptions() {
		
		model.optionsrevealed = true;
		
		broadcast( WSS.ACTION_REVEAL_OPTIONS );
	}
	
	public void requestConcealOptions() {
		
		model.optionsrevealed = false;
		
		broadcast( WSS.ACTION_CONCEAL_OPTIONS );
	}
	
	public void requestFocusOptions() {
		
		broadcast( WSS.ACTION_FOCUS_OPTIONS );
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
	
	public void setContent( String container, Class<Content> content ) {
		
		// A null container is silently ignored, and nothing is stored for it.
		if ( container != null )
			model.contents.put( container, content );
	}
	
	public void requestContent( String container, Class<Content> content ) {
		
		// The broadcast is sent even when setContent ignored a null container, so receivers may be
		// notified without any change.
		setContent( container, content );
		
		broadcast( WSS.ACTION_CONTENT );
	}
	
	public long queryFeatureTimeMS() {
		
		return( model.featuretimems );
	}
	
	public void setFeatureTimeMS( long featuretimems ) {
		
		model.featuretimems = featuretimems;
	}
	
	public void requestFeatureTimeMS( long featuretimems ) {
		
		setFeatureTimeMS( featuretimems );
		
		broadcast( WSS.ACTION_FEATURE_TIME );
	}
	
	public float queryPlaybackRate() {
		
		return( model.playbackrate );
	}
	
	public void setPlaybackRate( float playbackrate ) {
		
		model.playbackrate = playbackrate;
	}
	
	public void requestPlaybackRate( float playbackrate ) {
		
		setPlaybackRate( playbackrate );
		
		broadcast( WSS.ACTION_PLAYBACK_RATE );
	}
	
	public PlaybackStatus queryPlaybackStatus() {
		
		return( model.playbackstatus );
	}
	
	public void setPlaybackStatus( PlaybackStatus playbackstatus ) {
		
		model.playbackstatus = playbackstatus;
	}
	
	public void requestPlaybackStatus( PlaybackStatus playbackstatus ) {
		
		setPlaybackStatus( playbackstatus );
		
		broadcast( WSS.ACTION_PLAYBACK_STATUS );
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
		
		broadcast( WSS.ACTION_POP_HELP );
	}
	public String queryPopHelp() {
		
		return( model.pophelp );
	}

	public void requestPopDownload( PopupDownloadAll.ACTION button ) {
		
		model.popdownload = button;
		
		broadcast( WSS.ACTION_POP_DOWNLOAD );
	}
	public PopupDownloadAll.ACTION queryPopDownload() {
		
		return( model.popdownload );
	}
	
	public void requestPopDownloadFirstView() {
		
		broadcast( WSS.ACTION_POP_DOWNLOADFV );
	}
	
	public void requestPopDownloadFirstViewClose() {
		
		broadcast( WSS.ACTION_POP_DOWNLOADFV_CLOSE );
	}
	
	public boolean isFeaturePlaylist( int playlistid ) {
		
		// Both bounds are inclusive, so the first and last feature ids both count as feature
		// playlists.
		return( ( playlistid >= WSS.PLAYLISTID_FEATURE ) && ( playlistid <= WSS.PLAYLISTID_FEATUREMAX ) );
	}
	
	public boolean isTopMenuPlaylist( int playlistid ) {
		
		// Only the exact id 201 matches; no range check is made here.
		return( playlistid == 201 );
	}
	
	public boolean isUnratedFeature() {
		
		// Tests the last decimal digit of the flags. For example, 12 % 10 = 2 gives true, while 15
		// gives false. Java's remainder keeps the sign, so -2 % 10 is -2 and negative flags never
		// match. This throws if no playback status has been set.
		return( ( model.playbackstatus.flags % 10  ) == 2 );
	}
	
	public boolean isJpnFeature() {
		
		// Unlike the unrated test, this needs an exact value rather than a digit; 51 % 10 is 1, so
		// a flag of 51 is never reported as unrated.
		return( model.playbackstatus.flags == 51 );
	}
	
	public void requestMessagePlayPause() {
		
		broadcast( WSS.ACTION_SEND_PLAYPAUSE );
	}
	
	public void requestMessageRate( float messagerate ) {
		
		model.messagerate = messagerate;
		
		broadcast( WSS.ACTION_SEND_RATE );
	}
	
	public void requestMessageKey( int keycode ) {
		
		model.messagekeycode = keycode;
		
		broadcast( WSS.ACTION_SEND_KEY );
	}
	
	public void requestMessageTime( long messagetime ) {
		
		model.messagetimems = messagetime;
		
		broadcast( WSS.ACTION_SEND_TIME );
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
		
		broadcast( WSS.ACTION_SEND_STEPBACK );
	}
	
	public void requestMessageStepForward() {
		
		broadcast( WSS.ACTION_SEND_STEPFORWARD );
	}
	
	public int queryMessagePlaylistId() {
		
		return( model.messageplaylistid );
	}
	
	public int queryMessagePlaylistMark() {
		
		return( model.messageplaylistmark );
	}
	
	/**
	 * This overload and the one below send the same action. This one updates the mark and leaves
	 * the stored message time untouched, so receivers must know which field is fresh.
	 */
	public void requestMessagePlaylist( int playlistid, int playlistmark ) {
		
		model.messageplaylistid = playlistid;
		model.messageplaylistmark = playlistmark;
		
		broadcast( WSS.ACTION_SEND_PLAYLIST );
	}
	
	/**
	 * Updates the playlist id and message time but not the mark, which keeps whatever an earlier
	 * call stored.
	 */
	public void requestMessagePlaylist( int playlistid, long timems ) {
		
		model.messageplaylistid = playlistid;
		model.messagetimems = timems;
		
		broadcast( WSS.ACTION_SEND_PLAYLIST );
	}
	
	public void requestCloseTalk() {
		
		broadcast( WSS.ACTION_CLOSE_TALK );
	}
	
	public void requestOpenTalk() {
		
		broadcast( WSS.ACTION_OPEN_TALK );
	}
	
	public void requestResetTalk() {
		
		broadcast( WSS.ACTION_RESET_TALK );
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
	 * All three fields are set before broadcasting. The source records the class currently stored
	 * under the "panel" container, or null if none was ever set.
	 */
	public void requestFullScreenFeature( FullScreenFeature fullscreenfeature ) {
		
		setFullScreenMode( true );
		setFullScreenFeature( fullscreenfeature );
		setFullScreenSource( queryContent( "panel" ) );
		
		broadcast( WSS.ACTION_FULLSCREEN_FEATURE );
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
		
		broadcast( WSS.ACTION_CONSOLE_MODE );
	}

	public int queryConsoleMode() {
		
		return( model.consolemode );
	}
	
	
	public String queryArchiveGroup() {
		
		return( model.archivegroup );
	}
	
	/**
	 * A null group is ignored with no broadcast. Otherwise the current group, if any, is pushed
	 * onto the archival stack before being replaced, so requestArchivePreviousGroup can return to
	 * it.
	 */
	public void requestArchiveGroup( String archivegroup ) {
		
		if ( archivegroup != null ) {
			
			if ( model.archivegroup != null )
				model.archival.push( model.archivegroup );
			
			model.archivegroup = archivegroup;
			
			broadcast( WSS.ACTION_ARCHIVE_GROUP );
		}
	}
	
	/**
	 * Re-broadcasts the group change without touching the model, so receivers reload whatever
	 * group is current.
	 */
	public void requestArchiveCurrentGroup() {
		
		broadcast( WSS.ACTION_ARCHIVE_GROUP );
	}

	/**
	 * Pops entries until it finds one that is non-null and differs from the current group, and
	 * discards the rest. Example: after selecting A, B, B, C, the stack top-down is B, B, A. The
	 * first call pops B and makes it current. The next call pops B (same as current, skipped),
	 * then A, which becomes current. If the stack empties first, nothing changes and nothing is
	 * broadcast.
	 */
	public void requestArchivePreviousGroup() {
		
		while ( !model.archival.isEmpty() ) {
			
			String archivegroup = model.archival.pop();
			
			if ( ( archivegroup != null ) && !archivegroup.equals( model.archivegroup ) ) {
				
				model.archivegroup = archivegroup;
				
				broadcast( WSS.ACTION_ARCHIVE_GROUP );
				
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
		
		broadcast( WSS.ACTION_ARCHIVE_EVENT );
	}
	
	
	public void requestEaster() {
		
		broadcast( WSS.ACTION_EASTER );
	}
	
	public void requestBack() {
		
		broadcast( WSS.ACTION_BACK );
	}
	
	public void requestFling() {
		
		broadcast( WSS.ACTION_FLING );
	}
	
	public void requestPulse() {
		
		broadcast( WSS.ACTION_PULSE );
	}
	
	public void requestVideoPlay() {
		
		broadcast( WSS.ACTION_VIDEO_PLAY );
	}
	
    public void requestTimelineDuration( long ms ) {
    	
    	// Only logs the duration; neither the model nor any receiver is updated.
    	DBG.msg( "WSSController.requestTimelineDuration " + ms );
	}
	
	public String querySocialPostMethod() {
		
		return( model.socialpostmethod );
	}
	
	public void requestSocialPost( int referenceid, String method ) {
		
		// The same socialpostmethod field is shared with requestWofPost, so whichever request ran
		// last decides what querySocialPostMethod returns.
		model.socialpostmethod = method;
		
		broadcast( WSS.ACTION_POST_SOCIAL );
	}
	
	public void requestWofPost( String method ) {
		
		model.socialpostmethod = method;
		
		broadcast( WSS.ACTION_POST_WOF );
	}
	
	public String queryLikeable() {
		
		return( model.likeable );
	}
	
	public void requestLike( String likeable ) {
		
		model.likeable = likeable;
		
		broadcast( WSS.ACTION_LIKE );
	}
	
	public String queryCheckinId() {
		
		return( model.checkinid );
	}
	
	public void requestCheckin( String checkinid ) {
		
		model.checkinid = checkinid;
		
		broadcast( WSS.ACTION_CHECKIN );
	}
	
	
	public boolean queryAutoPlay() {
		
		return( model.autoplay );
	}
	
	public void requestAutoPlay( boolean auto ) {
		
		model.autoplay = auto;
		
		broadcast( WSS.ACTION_AUTOPLAY );
	}
	
	
	public boolean queryDownloadAll() {
		
		return( model.downloadall );
	}
	public void requestDownloadAll( boolean all ) {
		
		model.downloadall = all;
		
		broadcast( WSS.ACTION_DOWNLOADALL );
	}

	public void requestDownloadAllPop() {
		
		broadcast( WSS.ACTION_SHOW_DOWNLOAD );
	}
	
	public int queryManualSyncCode() {
		
		return( model.manualsynccode );
	}
	
	public void setManualSyncCode( int code ) {
		
		model.manualsynccode = code;
	}
	
	public void requestManualSyncFeature( int mode ) {
		
		// Records the feature mode and then starts a manual sync with code 0, which sets manual
		// mode and sends exactly one ACTION_MANUAL_SYNC broadcast.
		model.manualmodefeature = mode;

		requestManualSync( 0 );
	}
	
	public int queryManualSyncFeature() {
		
		return( model.manualmodefeature );
	}
	
	public void requestManualSync( int code ) {
		
		// Manual mode is switched on whenever a manual sync is requested, and only setManualMode
		// turns it off again.
		model.manualmode = true;
		model.manualsynccode = code;
		
		broadcast( WSS.ACTION_MANUAL_SYNC );
	}
	
	public void setManualMode( boolean mode ) {
		
		model.manualmode = mode;
	}
	
	public boolean queryManualMode() {
		
		return( model.manualmode );
	}
	
	/**
	 * Returns a boxed Boolean that is null for a filter never set, so callers unboxing it directly
	 * would throw.
	 */
	public Boolean queryFilter( String filter ) {
		
		return( model.filters.get( filter ) );
	}
	
	public Map<String, Boolean> getFilters() {
		
		// Hands out the model's own map, so entries a caller adds or removes change the stored
		// filters directly.
		return( model.filters );
	}
	
	public void setFilter( String filter, boolean apply ) {
		
		model.filters.put( filter, apply );
	}
	
	public void requestReflectFilters() {
		
		broadcast( WSS.ACTION_REFLECT_FILTERS );
	}
	
	public void requestApplyFilters() {
		
		broadcast( WSS.ACTION_APPLY_FILTERS );
	}
	
	public int querySecondScreenEventId() {
		
		return( model.ssevent );
	}
	
	public void setSecondScreenEventId( int eventid ) {
		
		model.ssevent = eventid;
	}
	
	public void requestSecondScreenEvent( int eventid ) {
		
		model.ssevent = eventid;
		
		broadcast( WSS.ACTION_SS_EVENT );
	}
	
	public void requestFlingGesture( FlingGesture flinggesture ) {
		
		model.flinggesture = flinggesture;
		
		broadcast( WSS.ACTION_GESTURE_FLING );
	}
	
	public FlingGesture queryFlingGesture() {
		
		return( model.flinggesture );
	}
	
	public void requestFavoritesFilter( String filter ) {
		
		model.favoritesfilter = filter;
		
		broadcast( WSS.ACTION_FAVORITES );
	}
	
	public String getFavoritesFilter() {
		
		return( model.favoritesfilter );
	}
	
	public void requestBookmark() {
		
		broadcast( WSS.ACTION_BOOKMARK );
	}
	
	public Favorite[] queryFavorites() {
		
		// Passing a zero-length array makes toArray allocate one of the right size; the order
		// follows the favourites map's value iteration.
		Favorite[] favorites = new Favorite[0];
		favorites = model.favorites.values().toArray( favorites );
		
		return( favorites );
	}
	
	public Favorite getFavorite( String id ) {
		
		// A null id returns null without touching the map.
		return( id == null ? null : model.favorites.get( id ) );
	}
	
	public void addFavorite( Favorite favorite ) {
		
		// Favourites are keyed by id, so adding one whose id is already stored replaces the
		// earlier entry.
		if ( ( favorite != null ) && ( favorite.id != null ) )
			model.favorites.put( favorite.id, favorite );
	}
	
	public void removeFavorite( Favorite favorite ) {
		
		if ( ( favorite != null ) && ( favorite.id != null ) )
			model.favorites.remove( favorite.id );
	}
	
	public void requestFavorite( Favorite favorite ) {
		
		// The same check as addFavorite is repeated here, so a null favourite or one without an id
		// causes no broadcast.
		if ( ( favorite != null ) && ( favorite.id != null ) ) {
			
			addFavorite( favorite );
			
			broadcast( WSS.ACTION_FAVORITES );
		}
	}
	
	public void setFavoriteStoreID( String favoriteid, String storeid ) {
		
		// An id that is not stored, including null if the map allows that lookup, leaves
		// everything unchanged.
		Favorite favorite = model.favorites.get( favoriteid );
		
		if ( favorite != null )
			favorite.setStoreID( storeid );
	}
	
	public void refreshFavorites() {
		
		if ( !model.favorites.values().isEmpty() ) {
			
			// Null values in the map are skipped rather than passed to Favorite.refresh.
			for ( Favorite favorite : model.favorites.values() ) {
				
				if ( favorite != null )
					Favorite.refresh( favorite );
			}
		}
		
		// Sent whether or not any favourites exist, so receivers also redraw an empty list.
		broadcast( WSS.ACTION_FAVORITES );
	}
	
	public void requestFavoriteSaveFile() {
		
		broadcast( WSS.ACTION_FAVORITE_SAVEFILE );
	}
	
	public void requestFavoriteDeleteFile() {
		
		broadcast( WSS.ACTION_FAVORITE_DELETEFILE );
	}
	
	public void requestFavoriteRemove() {
		
		broadcast( WSS.ACTION_FAVORITE_REMOVE );
	}
	
	public boolean queryIntroVideoPlayed() {
		
		return( model.introplayed );
	}
	
	public void setIntroVideoPlayed( boolean played ) {
		
		model.introplayed = played;
	}
	
	public void requestUnFling() {
		
		broadcast( WSS.ACTION_UNFLING );
	}
	
	public void requestHelp( int helpid ) {
		
		model.helpid = helpid;
		
		broadcast( WSS.ACTION_SHOW_HELP );
	}
	
	public int queryHelpId() {
		
		return( model.helpid );
	}
	
	public void requestAlert( int alertid ) {
		
		model.alertid = alertid;
			
		broadcast( WSS.ACTION_SHOW_ALERT );
	}
	
	public int queryAlertId() {
		
		return( model.alertid );
	}
	
	public void requestTransitionArchives() {
		
		broadcast( WSS.ACTION_TRANS_ARCHIVE );
	}
	
	public void requestTransitionSyncmovie() {
		
		broadcast( WSS.ACTION_TRANS_SYNCMOVIE );
	}
	
	public boolean queryLocked() {
		
		return( model.locked );
	}
	
	public void setLocked( boolean locked ) {
		
		model.locked = locked;
	}
	
	public void requestLaunchBrowser( String url ) {
		
		model.browserurl = url;
		
		broadcast( WSS.ACTION_LAUNCH_BROWSER );
	}
	
	public String queryBrowserUrl() {
		
		return( model.browserurl );
	}
	
	public void requestOnResume() {
		
		broadcast( WSS.ACTION_ONRESUME );
	}
	
	public void requestOnPause() {
		
		broadcast( WSS.ACTION_ONPAUSE );
	}
	
	public void setCastMemberView( boolean view ) {
		
		model.castmemberview = view;
	}
	
	public boolean queryCastMemberView() {
		
		return( model.castmemberview );
	}
	
	public void requestCastBack() {
		
		broadcast( WSS.ACTION_CAST_BACK );
	}
	
	public void requestSortFavorites( int sort ) {
		
		model.favoritessort = sort;
		
		broadcast( WSS.ACTION_SORT_FAVORITES );
	}
	
	public int querySortFavorites() {
		
		return( model.favoritessort );
	}
	
	public void requestHideSwipeOverlay() {
		
		broadcast( WSS.ACTION_HIDE_SWIPE );
	}
	
	public void requestFacebookLogout() {
		
		broadcast( WSS.ACTION_FB_LOGOUT );
	}

	public void setDownloadAllVisited() {
		
		model.downloadvisited = true;
	}
	
	public boolean queryDownloadAllVisited() {
		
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
	
    public static boolean isInternetAvailable() {    
    	
		// True when at least one network reporting the type name WIFI or MOBILE (matched ignoring
		// case) is connected; other network types never count. This needs WSSApplication.instance
		// to be set.
		boolean haveConnectedWifi = false;
		
		boolean haveConnectedMobile = false;
		
		ConnectivityManager cm = (ConnectivityManager) WSSApplication.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		
		// The whole list is scanned with no early exit, though either flag alone is enough for the
		// result.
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
     * Like isInternetAvailable, but only networks named WIFI count, and the scan stops at the
     * first connected one.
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
    
    public void disableDataWarning() {
    	
    	// One-way switch: nothing here sets the flag back to true, so only the loaded model
    	// decides its starting value.
    	model.showdatawarning = false;
    }
    
    public boolean showDataWarning() {
    	
    	return( model.showdatawarning );
    }
    
    public void notifySyncStateChange() {
    	
    	broadcast( WSS.ACTION_SYNCSTATE_CHANGE );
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
	 * Package-private. It writes the current in-memory model; close() does not call it, so state
	 * is persisted only when this is invoked.
	 */
	void save( Context context ) {
		
		Model.save( context, model );
	}
	
	@Override
	public void close() {
		
		// The playlist and event managers are closed before the base controller. The model field
		// is kept, so queries still read the last state after close.
		PlaylistManager.instance.close();
		WSSEventManager.instance.close();
		
		super.close();
		
		DBG.msg("WSSController.close");
		
	}
	
	/**
	 * Private, so the eager instance field is the only controller.
	 */
	private WSSController() {
		
	}
}
