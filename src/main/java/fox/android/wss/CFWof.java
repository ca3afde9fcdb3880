/*
 * Drives a stacked event viewer: an active pane shows the event at position, and up to three panes
 * on each side show the events before and after it, each smaller with distance. Events come from
 * WSSEventManager into eventlist. In gallery mode the panes instead show the files a finished
 * Cache put into cachelist, all under event 0. Position moves by swipe, by manual-sync pulses from
 * the handler, or by feature-time actions, and every move ends in update() or galleryUpdate(),
 * which redraw all seven panes. Taps open full-screen content or fling a playlist, and flingstate
 * tracks that fling across playback-status actions.
 */
package fox.android.wss;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fox.android.wss.models.Cache;
import fox.android.wss.models.CacheManager;
import fox.android.wss.models.ContentReference;
import fox.android.wss.models.FSSEContent;
import fox.android.wss.models.FSSEContentManager;
import fox.android.wss.models.Favorite;
import fox.android.wss.models.PlaybackStatus;
import fox.android.wss.models.Playlist;
import fox.android.wss.models.PlaylistManager;
import fox.android.wss.models.ThirdPartyManager;
import fox.android.wss.models.WSSEvent;
import fox.android.wss.models.WSSEventManager;
import fox.android.wss.view.PopupSync;
import fox.android.wss.view.VideoView;
import fox.android.wss.view.WOFAPaneView;
import fox.android.wss.view.WOFPaneView;
import fox.android.wss.view.WelcomeView;

import jargon.android.social.Facebooker;
import jargon.android.social.Twitterer;
import jargon.android.x.Actions;
import jargon.android.x.DBG;
import jargon.android.x.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Receives controller actions through action(), its own delayed messages through handleMessage(),
 * login results from the social listeners, and download results from CacheManager. All of these
 * funnel into the shared fields position, eventlist, cachelist and flingstate.
 */
public class CFWof extends Content implements Handler.Callback, Actions.Receiver, Facebooker.Listener, Twitterer.Listener, CacheManager.Listener {
	/**
	 * Fling lifecycle. fling() sets REQUESTED. A playback status naming the flung playlist moves
	 * it to STARTED, and a later status naming any other playlist moves it to ENDED. unfling()
	 * returns it to NONE.
	 */
	private static final int
	FLING_STATE_NONE = 0,
	FLING_STATE_REQUESTED = 1, 
	FLING_STATE_STARTED = 2, 
	FLING_STATE_ENDED = 3;
	/**
	 * Handler message codes. MANUAL_PULSE re-posts itself every PULSE_INTERVAL while manual sync
	 * runs. SYNCTOAPP re-posts itself until the console's feature time comes near the chosen
	 * event.
	 */
	private static final int 
	MESSAGE_MANUAL_PULSE = 501,
	MESSAGE_SYNCTOAPP = 502;
	/**
	 * The ratios are the pane widths divided by the base width: 788/822 ≈ 0.9586, 754/822 ≈ 0.9173
	 * and 720/822 ≈ 0.8759. WOF_ASPECT_RATIO is 462/822, the height-to-width ratio every pane
	 * keeps.
	 */
	private static final float
	WOF_BASE_WIDTH = 822.0f,
	WOF_SECOND_WIDTH = 788.0f,
	WOF_THIRD_WIDTH = 754.0f,
	WOF_FOURTH_WIDTH = 720.0f,
	WOF_BASE_HEIGHT = 462.0f,
	WOF_ASPECT_RATIO = 0.5620438F,
	WOF_SECOND_RATIO = 0.9586375F,
	WOF_THIRD_RATIO = 0.91727495F,
	WOF_FOURTH_RATIO = 0.8759124F,
	SCREEN_BASE_WIDTH = 1280.0f;
	private static final long PULSE_INTERVAL = 1000;
	/**
	 * Share of screen width given to the active pane, 822/1280 ≈ 0.642 by default. Because it is
	 * static and onCreateView() sets it to 0.75 on non-large screens, the change stays for every
	 * later view in the process; nothing in this class sets it back.
	 */
	private static float WOF_SCREEN_RATIO = WOF_BASE_WIDTH / SCREEN_BASE_WIDTH;
	/**
	 * Guarded by its own monitor. Readers copy it to an array or read the size under the lock,
	 * then work on that copy.
	 */
	private final List<WSSEvent> eventlist = new LinkedList<WSSEvent>();
	private final PopupSync syncpopup = new PopupSync();
	/**
	 * Files of the last finished Cache, filled only by finished(). In gallery mode, position
	 * indexes this list rather than eventlist.
	 */
	private final List<File> cachelist = new LinkedList<File>();
	private boolean apppause, looping, videoplayfling, archivegallery;
	private Handler handler;
	/**
	 * A value below zero means manual sync is off. Otherwise it holds the simulated feature time
	 * that each pulse advances.
	 */
	private long manualsynctime = -1;
	/**
	 * flungplaylist is -1 while no fling is in progress.
	 */
	private int position, flingstate = FLING_STATE_NONE, flungplaylist = -1;
	private Cache cache;
	private WOFAPaneView apane;
	private WOFPaneView h3pane, h2pane, h1pane, f3pane, f2pane, f1pane;
	private Button flingbutton;
	private View postflick, flickoverlay;
	private View progress;
	private TextView h3header, h2header, h1header, f3footer, f2footer, f1footer, aheader;
	private TextView h3bdid, h2bdid, h1bdid, f3bdid, f2bdid, f1bdid, abdid;
	private ImageView h3thumb, h2thumb, h1thumb, f3thumb, f2thumb, f1thumb, athumb;
	/**
	 * When true, gallery favorites are keyed per file as "eventid:filename" instead of per event.
	 */
	private boolean allowsinglefavorites = true;
	private View swipeoverlay;
	private FrameLayout componentholder;
	/**
	 * Counts feature-time actions so that non-large screens act on only every fifth one.
	 */
	private int tick = 0;
	/**
	 * Picks the layout by screen-size code: 3 gives wof_s, 2 gives wof_m, and any other value
	 * keeps wof_l.
	 */
	@Override
	public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState ) {
		int layoutid = R.layout.wof_l;
		switch( Configuration.getScreenSize() ) {
		case 3:
			layoutid = R.layout.wof_s;
			break;
		case 2:
			layoutid = R.layout.wof_m;
			break;
		}
		if( !Configuration.isLargeScreen() )
			WOF_SCREEN_RATIO = 0.75F;
		return inflater.inflate( layoutid , container , false );
	}
	/**
	 * open() binds the panes and loads events; only after that can the active pane get the gesture
	 * touch listener.
	 */
	@Override
	public void onViewCreated( View view , Bundle savedInstanceState ) {
		super.onViewCreated( view , savedInstanceState );
		try {
			apppause = false;
			open();
			flingsource( apane );
		} catch( Exception x ) { DBG.msg( x ); }
	}
	/**
	 * The handler is built here with this class as its callback, so MANUAL_PULSE and SYNCTOAPP are
	 * handled on the thread that created it.
	 */
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		handler = new Handler( this );
	}
	/**
	 * Reset first so a fling left over from before the pause cannot be matched against new
	 * playback statuses.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		try {
			flingstate = FLING_STATE_NONE;
			flungplaylist = -1;
			Actions.register( getActivity() , this );
			position = WSSController.instance.queryCurrentEvent();
			// apppause is only true after onPause(), so the list is reloaded only when returning
			// from a pause; the first resume relies on open() having loaded it.
			if( apppause )
				resetEvents();
			apppause = false;
			int eventid = WSSController.instance.querySecondScreenEventId();
			// The pending event id and manual code are cleared as soon as they are read, so each
			// one takes effect on a single resume only.
			WSSController.instance.setSecondScreenEventId( -1 );
			if( eventid > 0 )
				jumptoevent( eventid );
			int manualcode = WSSController.instance.queryManualSyncCode();
			WSSController.instance.setManualSyncCode( -1 );
			// A pending manual code starts or continues manual sync. Without one, manual mode is
			// switched off and the panes are redrawn for the current position.
			if( manualcode >= 0 )
				manualsynctoevent( manualcode );
			else {
				WSSController.instance.setManualMode( false );
				update();
			}
		} catch( Exception x ) { DBG.msg( x ); }
	}
	@Override
	public boolean handleMessage( Message message ) {
		if( message != null ) {
			try {
				Util.assertUIThread();
				switch( message.what ) {
				case MESSAGE_MANUAL_PULSE:
					// Simulates playback: each pulse adds 1000 ms and selects the event covering
					// that time, then schedules the next pulse.
					manualsynctime += PULSE_INTERVAL;
					synceventtotime( manualsynctime );
					if( handler != null )
						handler.sendEmptyMessageDelayed( MESSAGE_MANUAL_PULSE , PULSE_INTERVAL );
					break;
				case MESSAGE_SYNCTOAPP:
				{
					// Polls until the console's feature time lands within 5000 ms of the selected
					// event's start, then turns sync back on. If there is no event at position,
					// polling simply stops.
					WSSEvent event = getEvent( position );
					if( event != null ) {
						long featuretimems = WSSController.instance.queryFeatureTimeMS();
						long prebuffer = featuretimems + 5000;
						long postbuffer = featuretimems - 5000;
						DBG.msg( "check pending sync request: requested time = " + event.getStartTime() + " current time = " + featuretimems );
						// Example: start 60000 and feature time 57000 give a window of 52000 to
						// 62000, so 60000 passes, the spinner hides and sync is requested. At
						// feature time 40000 the window is 35000 to 45000, so it polls again in
						// one second.
						if( event.getStartTime() > postbuffer && event.getStartTime() < prebuffer ) {
							if( progress != null )
								progress.setVisibility( View.GONE );
							WSSController.instance.requestSync( true );
						}
						else if( handler != null )
							 handler.sendEmptyMessageDelayed( MESSAGE_SYNCTOAPP , PULSE_INTERVAL );
					}
				}
				break;
				}
			} catch( Exception x ) { DBG.msg( x ); }
		}
		return true;
	}	
	@Override
	public void action( int action ) {
		try {
			_action( action );
		} catch( Exception x ) { DBG.msg( x ); }
	}
	@Override
	public void cached( Cache cache , File file ) { }
	/**
	 * May be called from a downloading thread, so the list copy and redraw are posted to the view
	 * to run on the UI thread. If the view is already gone, the result is dropped.
	 */
	@Override
	public void finished( final Cache _cache ) {
		final Runnable action = new Runnable( ) {
			@Override
			public void run() {
				try {
					synchronized( cachelist ) {
						// Replaces the whole list, so gallery positions always index the newest
						// download. The redraw that follows sees the matching cache and can
						// inflate the turntable.
						cachelist.clear();
						for( File file : _cache.getFiles() )
							cachelist.add( file );
					}
					if( progress != null )
						progress.setVisibility( View.GONE );
					if( archivegallery )
						galleryUpdate();
					else update();
				} catch( Exception x ) { DBG.msg( x ); }
			}
		};
		try {
			View view = getView();
			if( view != null )
				view.post( action );
		} catch( Exception x ) { DBG.msg( x ); }
	}
	/**
	 * Hides the spinner on the UI thread and raises alert 2. The alert is requested even when the
	 * view is gone.
	 */
	@Override
	public void failed( Cache cache ) {
		final Runnable action = new Runnable( ) {
			@Override
			public void run() {
				try {
					if( progress != null )
						progress.setVisibility( View.GONE );
				} catch( Exception x ) { DBG.msg( x ); }
			}
		};
		try {
			View view = getView();
			if( view != null )
				view.post( action );
		} catch( Exception x ) { DBG.msg( x ); }
		WSSController.instance.requestAlert( 2 );
	}
	@Override
	public void onPause() {
		super.onPause();
		// Tells onResume() to reload the event list.
		apppause = true;
		Actions.unregister( getActivity() , this );
		try {
			if( postflick != null && postflick.getVisibility() == View.VISIBLE ) 
				unfling();
			// Hands the position to the controller; onResume() reads it back through
			// queryCurrentEvent().
			WSSController.instance.setEvent( position );
			killManualSync();
			for( int i = 0; i < componentholder.getChildCount(); i++ )
				if( componentholder.getChildAt( i ) instanceof WelcomeView )
					( (WelcomeView)componentholder.getChildAt( i ) ).cleanup();
			// The cache is released only outside full-screen mode; in full-screen mode it is kept.
			if( !WSSController.instance.queryFullScreenMode() ) {
				if( cache != null ) {
					cache.release();
					cache = null;
				}
			}
		} catch( Exception x ) { DBG.msg( x ); }
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending pulses are removed and the handler is cleared. Every poster checks for null, so
		// late calls post nothing.
		if( handler != null ) {
			handler.removeMessages( MESSAGE_MANUAL_PULSE );
			handler.removeMessages( MESSAGE_SYNCTOAPP );
			handler = null;
		}
	}
	/**
	 * Must run before any redraw, since update() and galleryUpdate() dereference every field bound
	 * here without null checks. It also resets position to 0 and loads the event list.
	 */
	private void open( ) {
		videoplayfling = false;
		final Activity context = getActivity();
		h3pane = (WOFPaneView)context.findViewById( R.id.wofpaneviewF3 );
		h2pane = (WOFPaneView)context.findViewById( R.id.wofpaneviewF2 );
		h1pane = (WOFPaneView)context.findViewById( R.id.wofpaneviewF1 );
		f3pane = (WOFPaneView)context.findViewById( R.id.wofpaneviewH3 );
		f2pane = (WOFPaneView)context.findViewById( R.id.wofpaneviewH2 );
		f1pane = (WOFPaneView)context.findViewById( R.id.wofpaneviewH1 );
		apane = (WOFAPaneView)context.findViewById( R.id.wofapaneview );
		// The active pane is full size and each step away shrinks both sides alike. At a 1280 px
		// wide large screen the widths are about 822, 788, 754 and 720 px.
		applyPaneSizing( apane , 1.0F );
		applyPaneSizing( f1pane , WOF_SECOND_RATIO );
		applyPaneSizing( f2pane , WOF_THIRD_RATIO );
		applyPaneSizing( f3pane , WOF_FOURTH_RATIO );
		applyPaneSizing( h1pane , WOF_SECOND_RATIO );
		applyPaneSizing( h2pane , WOF_THIRD_RATIO );
		applyPaneSizing( h3pane , WOF_FOURTH_RATIO );
		ViewGroup.LayoutParams params = apane.getLayoutParams();
		WSSController.instance.setWofPaneWidth( params.width );
		// The 42 px taken off the height is the same amount setThumbnail() subtracts when fitting
		// images, so the controller and the thumbnail use the same area.
		WSSController.instance.setWofPaneHeight( ( params.height - 42 ) );
		h3header = (TextView)h3pane.findViewById( R.id.wofpanefooter );
		h2header = (TextView)h2pane.findViewById( R.id.wofpanefooter );
		h1header = (TextView)h1pane.findViewById( R.id.wofpanefooter );
		f3footer = (TextView)f3pane.findViewById( R.id.wofpaneheader );
		f2footer = (TextView)f2pane.findViewById( R.id.wofpaneheader );
		f1footer = (TextView)f1pane.findViewById( R.id.wofpaneheader );
		aheader = (TextView)apane.findViewById( R.id.wofpaneheader );
		h3bdid = (TextView)h3pane.findViewById( R.id.wofpanefooterbdid );
		h2bdid = (TextView)h2pane.findViewById( R.id.wofpanefooterbdid );
		h1bdid = (TextView)h1pane.findViewById( R.id.wofpanefooterbdid );
		f3bdid = (TextView)f3pane.findViewById( R.id.wofpaneheaderbdid );
		f2bdid = (TextView)f2pane.findViewById( R.id.wofpaneheaderbdid );
		f1bdid = (TextView)f1pane.findViewById( R.id.wofpaneheaderbdid );
		abdid = (TextView)apane.findViewById( R.id.wofpaneheaderbdid );
		h3thumb = (ImageView)context.findViewById( R.id.woff3pane_thumb );
		h2thumb = (ImageView)context.findViewById( R.id.woff2pane_thumb );
		h1thumb = (ImageView)context.findViewById( R.id.woff1pane_thumb );
		f3thumb = (ImageView)context.findViewById( R.id.wofh3pane_thumb );
		f2thumb = (ImageView)context.findViewById( R.id.wofh2pane_thumb );
		f1thumb = (ImageView)context.findViewById( R.id.wofh1pane_thumb );
		athumb = (ImageView)context.findViewById( R.id.wofapane_thumb );
		View afooterbm = apane.findViewById( R.id.wofpanefooterbookmark );
		if( afooterbm != null )
			afooterbm.setVisibility( View.INVISIBLE );
		flingbutton = (Button)context.findViewById( R.id.wofbutton_fling );
		componentholder = (FrameLayout)context.findViewById( R.id.wof_component_holder );
		progress = context.findViewById( R.id.wof_progress );
		progress.setVisibility( View.INVISIBLE );
		flickoverlay = apane.findViewById( R.id.wof_flingoverlay );
		flickoverlay.setVisibility( View.GONE );
		swipeoverlay = apane.findViewById( R.id.wof_turntable_swipe );
		swipeoverlay.setVisibility( View.INVISIBLE );
		postflick = apane.findViewById( R.id.wof_postfling );
		postflick.setVisibility( View.GONE );
		// Start at the first event; resetEvents() may then move position to match the feature
		// time.
		position = 0;
		resetEvents();
	}
	/**
	 * Width is the screen width × WOF_SCREEN_RATIO × scale, and height is width ×
	 * WOF_ASPECT_RATIO. Example: an 800 px non-large screen at scale 1 gives 800 × 0.75 = 600 px
	 * wide and 337 px tall.
	 */
	private static void applyPaneSizing( final View pane , final float scale ) {
		ViewGroup.LayoutParams params = pane.getLayoutParams();
		int screenwidth = Device.getDisplayMetrics().widthPixels;
		params.width = (int)( screenwidth * WOF_SCREEN_RATIO * scale );
		params.height = (int)( params.width * WOF_ASPECT_RATIO );
		pane.setLayoutParams( params );
	}
	/**
	 * Leaves gallery mode and reloads the event list. If position no longer indexes an event, it
	 * falls back to 0. In second-screen console mode with sync on, position then snaps to the
	 * event covering the current feature time.
	 */
	private void resetEvents() {
		archivegallery = false;
		synchronized( eventlist ) {
			eventlist.clear();
			eventlist.addAll( WSSEventManager.instance.getCurrentEvents() );
		}
		if( getEvent( position ) == null ) {
			position = 0;
			getEvent( position );
		}
		if( WSSController.instance.isSync( ) && WSSController.instance.queryConsoleMode( ) == WSS.CONSOLE_MODE_SS ) {
			synceventtotime( WSSController.instance.queryFeatureTimeMS() );
		}
	}
	private void _action( final int action ) {
		// In gallery mode every file belongs to event 0, so actions use that event rather than
		// position.
		final WSSEvent event = getEvent( archivegallery ? 0 : position );
		switch( action ) {
		// Leaving for full screen, home or archives stops the manual-sync pulses so they do not
		// keep moving this view.
		case WSS.ACTION_CONTENT:
		{
			Class<?> panelcontent = WSSController.instance.queryContent( "panel" );
			boolean fullscreen = CFFullScreenFeature.class.equals( panelcontent );
			boolean home = CFHome.class.equals( panelcontent );
			boolean archives = CFArchives.class.equals( panelcontent );
			if( fullscreen || home || archives )
				killManualSync( );
		}
		break;
		// Filters can change the event list, so it is reloaded and redrawn.
		case WSS.ACTION_APPLY_FILTERS:
			resetEvents( );
			update( );
			break;
		case WSS.ACTION_SYNC:
			if( syncpopup.showing() )
				syncpopup.close();
			break;
		case WSS.ACTION_CONSOLE_MODE:
			if( WSSController.instance.queryConsoleMode() == WSS.CONSOLE_MODE_ARCHIVE )
				killManualSync();
			break;
		case WSS.ACTION_FEATURE_TIME:
			if( WSSController.instance.isSync( ) ) {
				// Non-large screens handle only every fifth tick: ticks 1 to 4 are skipped and the
				// fifth resets the count and syncs.
				tick++;
				if( !Configuration.isLargeScreen( ) && tick < 5 )
					break;
				tick = 0;
				synceventtotime( WSSController.instance.queryFeatureTimeMS( ) );
				updateheadertimer();
			}
			break;
		case WSS.ACTION_PLAYBACK_STATUS:
			updateflingstate( );
			break;
		case WSS.ACTION_SS_EVENT:
			jumptoevent( WSSController.instance.querySecondScreenEventId( ) );
			break;
		case WSS.ACTION_MANUAL_SYNC:
			if( WSSController.instance.queryConsoleMode() == WSS.CONSOLE_MODE_SS )
				manualsynctoevent( WSSController.instance.queryManualSyncCode( ) );
			break;
		// Ignored while the spinner shows. Otherwise it toggles the flick overlay, and while that
		// overlay is visible a swipe flings the playlist instead of moving.
		case WSS.ACTION_FLING:
			if( progress.getVisibility() == View.VISIBLE )
				break;
			if( flickoverlay != null ) {
				if( flickoverlay.getVisibility() == View.VISIBLE )
					flickoverlay.setVisibility( View.INVISIBLE );
				else flickoverlay.setVisibility( View.VISIBLE );
			}
			break;
		// Posting waits while the spinner is visible.
		case WSS.ACTION_POST_WOF:
			if( progress.getVisibility() != View.VISIBLE )
				socialpost();
			break;
		case WSS.ACTION_SYNC_POPUP:
			syncpopup.show( getActivity() );
			break;
		case WSS.ACTION_BOOKMARK:
			bookmark( );
			break;
		case WSS.ACTION_FAVORITES:
		case WSS.ACTION_FAVORITE_REMOVE:
			if( event != null )
				setBookmarkIcon( apane , true , event );
			break;
		case WSS.ACTION_BACK:
			previous( );
			break;
		// Asks the console to seek to the selected event's start, then starts the SYNCTOAPP poll
		// that restores sync once the console arrives there.
		case WSS.ACTION_SYNC_TO_APP:
			if( WSSController.instance.queryConsoleMode( ) == WSS.CONSOLE_MODE_SS ) {
				if( event != null ) {
					WSSController.instance.requestMessageTime( event.getStartTime( ) );
					if( progress != null )
						progress.setVisibility( View.VISIBLE );
					if( handler != null )
						handler.sendEmptyMessageDelayed( MESSAGE_SYNCTOAPP , PULSE_INTERVAL );
				}
			}
			if( syncpopup.showing() )
				syncpopup.close();
			break;
		// A fling detected elsewhere is replayed through the same listener a local swipe would
		// use.
		case WSS.ACTION_GESTURE_FLING:
		{
			FlingGesture gesture = WSSController.instance.queryFlingGesture();
			if( gesture != null )
				gesturedetectorlistener.onFling( gesture.event1 , gesture.event2 , gesture.velocityX , gesture.velocityY );
		}
		break;
		case WSS.ACTION_UNFLING:
			unfling();
			break;
		case WSS.ACTION_HIDE_SWIPE:
			if( swipeoverlay != null )
				swipeoverlay.setVisibility( View.INVISIBLE );
			break;
		}
	}
	/**
	 * Only the active pane shows a bookmark, and only when the event has content. It is on when a
	 * favorite matches: by "id:file" in gallery mode with per-file favorites, otherwise by event
	 * id. The first match wins. Every other pane type gets an invisible icon.
	 */
	private void setBookmarkIcon( final WOFPaneView view , final boolean header , final WSSEvent event ) {
		try {
			final View bookmarkicon = header ?
					view.findViewById( R.id.wofpanebookmark ) :
						view.findViewById( R.id.wofpanefooterbookmark );
			if( bookmarkicon != null ) {
				if( view instanceof WOFAPaneView ) {
					FSSEContent content = FSSEContentManager.instance.getContent( event );
					if( content != null ) {
						bookmarkicon.setVisibility( View.VISIBLE );
						for( final Favorite favorite : WSSController.instance.queryFavorites() ) {
							if( archivegallery && allowsinglefavorites ) {
								if( favorite.id.equals( event.id + ":" + currentfile() ) ) {
									bookmarkicon.setBackgroundResource( R.drawable.bookmark_on );
									return;
								}
							}
							else if( favorite.getEventID() == event.id ) {
								bookmarkicon.setBackgroundResource( R.drawable.bookmark_on );
								return;
							}
						}
						bookmarkicon.setBackgroundResource( R.drawable.bookmark_off );
					}
					else bookmarkicon.setVisibility( View.INVISIBLE );
				}
				else bookmarkicon.setVisibility( View.INVISIBLE );
			}
		} catch( Exception x ) { DBG.msg( x ); }
	}
	/**
	 * Sets the left icon for video, turntable, gallery and unknown types; web views get no icon,
	 * and any other type keeps its old icon. The header text shows only on large screens and never
	 * for web views.
	 */
	@SuppressWarnings("deprecation")
	private void setHeader( final TextView view , final WSSEvent event ) {
		switch( event.type ) {
		case WSSEvent.TYPE_VIDEO:
			view.setCompoundDrawablesWithIntrinsicBounds( getActivity().getResources().getDrawable( R.drawable.video_icon ) , null , null , null );
			break;
		case WSSEvent.TYPE_TURNTABLE:
           	view.setCompoundDrawablesWithIntrinsicBounds( getActivity().getResources().getDrawable( R.drawable.turntable_icon ) , null , null , null );
			break;
		case WSSEvent.TYPE_GALLERY:
		case WSSEvent.TYPE_UNKNOWN:
			view.setCompoundDrawablesWithIntrinsicBounds( getActivity().getResources().getDrawable( R.drawable.gallery_icon ) , null , null , null );
			break;
		case WSSEvent.TYPE_WEBVIEW:
			view.setCompoundDrawablesWithIntrinsicBounds( null , null , null , null );
			break;
		}
		view.setText( ( Configuration.isLargeScreen() && event.type != WSSEvent.TYPE_WEBVIEW ) ? event.headerstring : "" );
	}
	/**
	 * Fits the image inside the active pane's width and its height less 42 px, using whichever
	 * scale is smaller. Example: pane 822×462 leaves 420 px of height. A 400×300 bitmap gives
	 * width scale 2.055 and height scale 1.4; 300 × 2.055 > 420, so 1.4 is used, and the left
	 * margin is 822 − 560 = 262.
	 */
	private void setThumbnail( final ImageView view , final Bitmap bitmap ) {
		if( bitmap != null ) {
			int picwidth = bitmap.getWidth();
			int picheight = bitmap.getHeight();
			ViewGroup.LayoutParams thumbparams = apane.getLayoutParams();
			int height = thumbparams.height - 42;
			float widthscale = (float)thumbparams.width / picwidth;
			float heightscale = (float)height / picheight;
			float picscale = picheight * widthscale > height ? heightscale : widthscale;
			view.setScaleType( ImageView.ScaleType.CENTER_INSIDE );
			Matrix matrix = new Matrix();
			matrix.setScale( picscale , picscale );
			view.setImageMatrix( matrix );
			view.setImageBitmap( bitmap );
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
			params.leftMargin = thumbparams.width - (int)( picwidth * picscale );
			view.setLayoutParams( params );
		}
		else view.setImageResource( R.drawable.wof_bg );
	}
	/**
	 * Redraws the seven panes for position and rebuilds the active pane's content. It returns
	 * early without an activity or with an empty event list, and hands off to galleryUpdate() in
	 * gallery mode.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void update() {
		FSSEContent content;
		if( getActivity() != null ) {
			String eventurl;
			if( flickoverlay != null )
				flickoverlay.setVisibility( View.GONE );
			if( postflick != null && postflick.getVisibility() == View.VISIBLE ) 
				unfling();
			if( progress != null )
				progress.setVisibility( View.GONE );
			int size = 0;
			synchronized( eventlist ) { size = eventlist.size( ); }
			if( size == 0 )
				return;
			if( archivegallery )
				galleryUpdate();
			else {
				boolean archive = WSSController.instance.queryConsoleMode( ) == WSS.CONSOLE_MODE_ARCHIVE;
				boolean large = Configuration.isLargeScreen();
				// A position before the start wraps to the last event only when looping; otherwise
				// nothing is redrawn.
				if( position < 0 ) {
					if( looping )
						position = size - 1;
					else return;
				}
				else if( position > size - 1 && looping )
					position = 0;
				// Neighbour indexes. With looping each wraps once by size: with size 5 and
				// position 0, h1 becomes 4, h2 3 and h3 2. With size 2, h3 is −3 + 2 = −1, which
				// getEvent() rejects, so that pane is hidden.
				final int h1pos = position - 1;
				final int h2pos = position - 2;
				final int h3pos = position - 3;
				final int f1pos = position + 1;
				final int f2pos = position + 2;
				final int f3pos = position + 3;
				int h1alt = h1pos;
				int h2alt = h2pos;
				int h3alt = h3pos;
				int f1alt = f1pos;
				int f2alt = f2pos;
				int f3alt = f3pos;
				if( looping ) {
					h1alt = h1pos < 0 ? h1alt + size : h1pos > size -1 ? h1alt - size : h1alt;
					h2alt = h2pos < 0 ? h2alt + size : h2pos > size -1 ? h2alt - size : h2alt;
					h3alt = h3pos < 0 ? h3alt + size : h3pos > size -1 ? h3alt - size : h3alt;
					f1alt = f1pos < 0 ? f1alt + size : f1pos > size -1 ? f1alt - size : f1alt;
					f2alt = f2pos < 0 ? f2alt + size : f2pos > size -1 ? f2alt - size : f2alt;
					f3alt = f3pos < 0 ? f3alt + size : f3pos > size -1 ? f3alt - size : f3alt;
				}
				WSSEvent event = getEvent( position );
				content = FSSEContentManager.instance.getContent( event );
				eventurl = null;
				if( content != null )
					eventurl = content.fullpath(); 
				setHeader( aheader , event );
				if( archive )
					abdid.setText( buildpositiontext( position , size ) );
				else updateheadercode( event , abdid );
				setThumbnail( athumb , loadThumb( event ) );
				setBookmarkIcon( apane , true , event );
				// The fling button needs a playlist name on the event, a feature or top-menu
				// playlist now playing, a fresh playback status, and a console mode other than
				// archive.
				boolean flinglist = WSSController.instance.isFeaturePlaylist( WSSController.instance.queryPlaybackStatus().playlistID ) || WSSController.instance.isTopMenuPlaylist( WSSController.instance.queryPlaybackStatus().playlistID );
				if( event.playlistname != null && flinglist && WSSController.instance.queryPlaybackStatus().fresh() && !archive )
					flingbutton.setVisibility( View.VISIBLE );
				else flingbutton.setVisibility( View.GONE );
				// The holder is emptied and given an empty layout first, so a type with no
				// component still leaves a valid holder.
				componentholder.removeAllViews();
				getActivity().getLayoutInflater().inflate( R.layout.empty , componentholder );
				Feature feature = new Feature( event.id , event.type , event.category , eventurl );
				swipeoverlay.setVisibility( View.INVISIBLE );
				View fling = apane.findViewById( R.id.wof_deletedscene_fling );
				fling.setVisibility( View.INVISIBLE );
				switch( event.type ) {
				case WSSEvent.TYPE_VIDEO:
					WSSController.instance.setFeature( feature );
					int layoutid = Configuration.isLargeScreen() ? R.layout.video : R.layout.video_ms;
					getActivity().getLayoutInflater( ).inflate( layoutid , componentholder );
					break;
				case WSSEvent.TYPE_TURNTABLE:
					// A new or different turntable URL starts a download and shows the spinner
					// without inflating anything. finished() later calls update() again, and this
					// time the cache URL matches, so the turntable is inflated.
					if( cache == null || !cache.contentreference.url.equals( eventurl ) ) {
						cache = CacheManager.instance.cache( event.id + "" , eventurl , this );
						if( progress != null )
							progress.setVisibility( View.VISIBLE );
					}
					else {
						WSSController.instance.setFeature( feature );
						getActivity().getLayoutInflater( ).inflate( R.layout.turntable , componentholder );
					}
					swipeoverlay.setVisibility( View.VISIBLE );
					break;
				case WSSEvent.TYPE_GALLERY:
					WSSController.instance.setFeature( feature );
					getActivity().getLayoutInflater( ).inflate( R.layout.empty , componentholder );
					break;
				case WSSEvent.TYPE_WEBVIEW:
					WSSController.instance.setFeature( feature );
					int width = apane.getLayoutParams().width;
					// Web pages are zoomed to the pane width relative to 822 px, as a percentage.
					// Example: a 600 px pane gives 72.99, truncated to 72.
					double scale = ( width / WOF_BASE_WIDTH ) * 100.0;
					if( "intro".equals( feature.category ) ) {
						WSSController.instance.setWebviewScale( (int) scale );
						getActivity().getLayoutInflater( ).inflate( R.layout.welcomeview , componentholder );
					}
					else {
						// Any category other than intro loads a bundled HTML page named after the
						// category. Outro pages get a black background, all others a transparent
						// one.
						WebView webview = new WebView( getActivity() );
						webview.setHorizontalScrollBarEnabled( false );
						webview.setVerticalScrollBarEnabled( false );
						componentholder.addView( webview , new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT , ViewGroup.LayoutParams.FILL_PARENT ));
						final String helppath = getResources().getString( R.string.helppath ) + feature.category + ".html";
						if( "outro".equals( feature.category ) ) 
							webview.setBackgroundColor( Color.BLACK );
						else webview.setBackgroundColor( Color.TRANSPARENT );
						webview.setInitialScale( (int) scale );
						// Touches on the page go through the shared gesture detector, so swiping
						// over a web view still moves between events.
						webview.setOnTouchListener( new View.OnTouchListener() {
							@Override
							public boolean onTouch( View v , MotionEvent event ) {
								return ontouchlistener.onTouch( v , event );
							}
						});
						webview.loadUrl( "file:///android_asset/" + helppath );
					}
					break;
				}
				// Clears any WelcomeView that may remain among the holder's children when the new
				// event is not a web view.
				if( event.type != WSSEvent.TYPE_WEBVIEW )
					for( int i = 0; i < componentholder.getChildCount(); i++ )
						if( componentholder.getChildAt( i ) instanceof WelcomeView )
							( (WelcomeView)componentholder.getChildAt( i ) ).cleanup();
				View buttonpanel = apane.findViewById( R.id.wofbutton_panel );
				if( event.type == WSSEvent.TYPE_WEBVIEW )
					buttonpanel.setVisibility( View.INVISIBLE );
				else buttonpanel.setVisibility( View.VISIBLE );
				// These requests run only while truly synced (see trueSync()). With autoplay, a
				// video event with content is played; an event without content plays its playlist
				// from time 0. Without autoplay, a stopped message rate is set back to 1.0.
				if( trueSync() && event.pausefeature )
					WSSController.instance.setFeaturePaused( true );
				if( WSSController.instance.queryAutoPlay() && trueSync() ) {
					if( content != null ) {
						if( event.type == WSSEvent.TYPE_VIDEO )
							WSSController.instance.requestVideoPlay();
					}
					else {
						final Playlist playlist = PlaylistManager.instance.getPlaylist( event.playlistname );
						if( playlist != null )
							WSSController.instance.requestMessagePlaylist( playlist.playlistid , 0L );
					}
				}
				else if( trueSync() && WSSController.instance.queryMessageRate() == 0 )
					WSSController.instance.requestMessageRate( 1.0F );
				// Each neighbour pane shows the event's header and either its list position in
				// archive mode or its code in manual mode. Thumbnails load only on large screens,
				// and an index with no event hides the pane.
				event = getEvent( h1alt );
				if( event != null ) {
					setHeader( h1header , event );
					if( archive )
						h1bdid.setText( buildpositiontext( h1alt , size ) );
					else {
						h1bdid.setText( "" );
						updateheadercode( event , h1bdid );
					}
					if( large )
						h1thumb.setImageBitmap( loadThumb( event ) );
					h1pane.setVisibility( View.VISIBLE );
					// setBookmarkIcon() only shows icons on the active pane type, so this call and
					// the later neighbour calls hide their panes' icons.
					setBookmarkIcon( h1pane , false , event );
				}
				else h1pane.setVisibility( View.INVISIBLE );
				event = getEvent( h2alt );
				if( event != null ) {
					setHeader( h2header , event );
					if( archive )
						h2bdid.setText( buildpositiontext( h2alt , size ) );
					else {
						h2bdid.setText( "" );
						updateheadercode( event , h2bdid );
					}
					if( large )
						h2thumb.setImageBitmap( loadThumb( event ) );
					h2pane.setVisibility( View.VISIBLE );
					setBookmarkIcon( h2pane , false , event );
				}
				else h2pane.setVisibility( View.INVISIBLE );
				event = getEvent( h3alt );
				if( event != null ) {
					setHeader( h3header , event );
					if( archive )
						h3bdid.setText( buildpositiontext( h3alt , size ) );
					else {
						h3bdid.setText( "" );
						updateheadercode( event , h3bdid );
					}
					if( large )
						h3thumb.setImageBitmap( loadThumb( event ) );
					h3pane.setVisibility( View.VISIBLE );
					setBookmarkIcon( h3pane , false , event );
				}
				else h3pane.setVisibility( View.INVISIBLE );
				event = getEvent( f1alt );
				if( event != null ) {
					setHeader( f1footer , event );
					if( archive )
						f1bdid.setText( buildpositiontext( f1alt , size ) );
					else {
						f1bdid.setText( "" );
						updateheadercode( event , f1bdid );
					}
					if( large )
						f1thumb.setImageBitmap( loadThumb( event ) );
					setBookmarkIcon( f1pane , true , event );
					f1pane.setVisibility( View.VISIBLE );
				}
				else f1pane.setVisibility( View.INVISIBLE );
				event = getEvent( f2alt );
				if( event != null ) {
					setHeader( f2footer , event );
					if( archive )
						f2bdid.setText( buildpositiontext( f2alt , size ) );
					else {
						f2bdid.setText( "" );
						updateheadercode( event , f2bdid );
					}
					setBookmarkIcon( f2pane , true , event );
					if( large )
						f2thumb.setImageBitmap( loadThumb( event ) );
					f2pane.setVisibility( View.VISIBLE );
				}
				else f2pane.setVisibility( View.INVISIBLE );
				event = getEvent( f3alt );
				if( event != null ) {
					setHeader( f3footer , event );
					if( archive )
						f3bdid.setText( buildpositiontext( f3alt , size ) );
					else {
						f3bdid.setText( "" );
						updateheadercode( event , f3bdid );
					}
					if( large )
						f3thumb.setImageBitmap( loadThumb( event ) );
					setBookmarkIcon( f3pane , true , event );
					f3pane.setVisibility( View.VISIBLE );
				}
				else f3pane.setVisibility( View.INVISIBLE );
			}
		}
	}
	/**
	 * Gallery version of update(). The panes show the files in cachelist, and all text comes from
	 * event 0. Without cached files nothing is redrawn.
	 */
	private void galleryUpdate() {
		if( getActivity() != null ) {
			File[] temparray = new File[0];
			synchronized( cachelist ) { temparray = cachelist.toArray( temparray ); }
			if( temparray.length == 0 )
				return;
			WSSEvent event = getEvent( 0 );
			if( event != null ) {
				int size = temparray.length;
				String totalimages = "" + size;
				while( totalimages.length() < 3 )
					totalimages = "0" + totalimages;
				boolean large = Configuration.isLargeScreen();
				// Unlike update(), a position past either end returns without drawing unless
				// looping, in which case it wraps to the other end.
				if( position < 0 ) {
					if( looping )
						position = size - 1;
					else return;
				}
				else if( position > size - 1 ) {
					if( looping )
						position = 0;
					else return;
				}
				final int h1pos = position - 1;
				final int h2pos = position - 2;
				final int h3pos = position - 3;
				final int f1pos = position + 1;
				final int f2pos = position + 2;
				final int f3pos = position + 3;
				int h1alt = h1pos;
				int h2alt = h2pos;
				int h3alt = h3pos;
				int f1alt = f1pos;
				int f2alt = f2pos;
				int f3alt = f3pos;
				if( looping ) {
					h1alt = h1pos < 0 ? h1alt + size : h1pos > size -1 ? h1alt - size : h1alt;
					h2alt = h2pos < 0 ? h2alt + size : h2pos > size -1 ? h2alt - size : h2alt;
					h3alt = h3pos < 0 ? h3alt + size : h3pos > size -1 ? h3alt - size : h3alt;
					f1alt = f1pos < 0 ? f1alt + size : f1pos > size -1 ? f1alt - size : f1alt;
					f2alt = f2pos < 0 ? f2alt + size : f2pos > size -1 ? f2alt - size : f2alt;
					f3alt = f3pos < 0 ? f3alt + size : f3pos > size -1 ? f3alt - size : f3alt;
				}
				// Decoded from disk on every redraw. The neighbour panes below decode their files
				// only on large screens.
				Bitmap bitmap = buildBitmap( temparray[position] );
				apane.setVisibility( View.VISIBLE );
				String text = "";
				if( Configuration.isLargeScreen() )
					text = event.headerstring;
				aheader.setText( text );
				abdid.setText( buildpositiontext( position , size ) );
				setThumbnail( athumb , bitmap );
				setBookmarkIcon( apane , true , event );
				if( event.type == WSSEvent.TYPE_TURNTABLE )
					swipeoverlay.setVisibility( View.VISIBLE );
				else swipeoverlay.setVisibility( View.INVISIBLE );
				flingbutton.setVisibility( View.GONE );
				componentholder.removeAllViews();
				getActivity().getLayoutInflater().inflate( R.layout.empty , componentholder );
				// Each neighbour is shown only when its index falls inside the file list, so short
				// lists leave outer panes hidden.
				if( h1alt < 0 || h1alt >= size )
					h1pane.setVisibility( View.INVISIBLE );
				else {
					h1pane.setVisibility( View.VISIBLE );
					text = "";
					if( Configuration.isLargeScreen() )
						text = event.headerstring;
					h1header.setText( text );
					h1bdid.setText( buildpositiontext( h1alt , size) );
					if( large ) {
						bitmap = buildBitmap( temparray[h1alt] );
						h1thumb.setImageBitmap( bitmap );
					}
				}
				if( h2alt < 0 || h2alt >= size )
					h2pane.setVisibility( View.INVISIBLE );
				else {
					h2pane.setVisibility( View.VISIBLE );
					text = "";
					if( Configuration.isLargeScreen() )
						text = event.headerstring;
					h2header.setText( text );
					h2bdid.setText( buildpositiontext( h2alt , size) );
					if( large ) {
						bitmap = buildBitmap( temparray[h2alt] );
						h2thumb.setImageBitmap( bitmap );
					}
				}
				if( h3alt < 0 || h3alt >= size )
					h3pane.setVisibility( View.INVISIBLE );
				else {
					h3pane.setVisibility( View.VISIBLE );
					text = "";
					if( Configuration.isLargeScreen() )
						text = event.headerstring;
					h3header.setText( text );
					h3bdid.setText( buildpositiontext( h3alt , size) );
					if( large ) {
						bitmap = buildBitmap( temparray[h3alt] );
						h3thumb.setImageBitmap( bitmap );
					}
				}
				if( f1alt < 0 || f1alt >= size )
					f1pane.setVisibility( View.INVISIBLE );
				else {
					f1pane.setVisibility( View.VISIBLE );
					text = "";
					if( Configuration.isLargeScreen() )
						text = event.headerstring;
					f1footer.setText( text );
					f1bdid.setText( buildpositiontext( f1alt , size) );
					if( large ) {
						bitmap = buildBitmap( temparray[f1alt] );
						f1thumb.setImageBitmap( bitmap );
					}
				}
				if( f2alt < 0 || f2alt >= size )
					f2pane.setVisibility( View.INVISIBLE );
				else {
					f2pane.setVisibility( View.VISIBLE );
					text = "";
					if( Configuration.isLargeScreen() )
						text = event.headerstring;
					f2footer.setText( text );
					f2bdid.setText( buildpositiontext( f2alt , size) );
					if( large ) {
						bitmap = buildBitmap( temparray[f2alt] );
						f2thumb.setImageBitmap( bitmap );
					}
				}
				if( f3alt < 0 || f3alt >= size )
					f3pane.setVisibility( View.INVISIBLE );
				else {
					f3pane.setVisibility( View.VISIBLE );
					text = "";
					if( Configuration.isLargeScreen() )
						text = event.headerstring;
					f3footer.setText( text );
					f3bdid.setText( buildpositiontext( f3alt , size) );
					if( large ) {
						bitmap = buildBitmap( temparray[f3alt] );
						f3thumb.setImageBitmap( bitmap );
					}
				}
			}
		}
	}
	/**
	 * Builds a one-based "current/total" label, each part zero-padded to three digits. Example:
	 * pos 4 and size 27 give "005/027". Larger numbers are not cut: size 1000 gives "1000".
	 */
	private static String buildpositiontext( final int pos , final int size ) {
        String total = "" + size;
        while( total.length() < 3 )
                total = "0" + total;
        String current = "" + ( pos + 1 );
        while( current.length() < 3 )
                current = "0" + current;
        return current + "/" + total;
	}
	/**
	 * Picks the event for which the time lies strictly between its start and the next event's start,
	 * so the list must be in start-time order. The last event is open-ended (Long.MAX_VALUE). A
	 * time exactly equal to a start time matches no event and leaves position alone. A time before
	 * the first start also changes nothing. Example: starts 0, 30000, 90000 and time 45000 gives
	 * index 1.
	 */
	private void synceventtotime( long featuretimems ) {
		WSSEvent[] temparray = new WSSEvent[0];
		synchronized( eventlist ) { temparray = eventlist.toArray( temparray ); }
		for( int i = 0; i < temparray.length; i++ ) {
			WSSEvent event = temparray[i];
			long nexteventstart = i + 1 < temparray.length ? temparray[i + 1].getStartTime() : Long.MAX_VALUE;
			if( event.getStartTime() < featuretimems && nexteventstart > featuretimems ) {
				// Redraws only when the covering event changes; the animation direction follows
				// whether the new index is later or earlier.
				if( i != position ) {
					if( i > position )
						animateUp();
					else animateDown();
					position = i;
					update();
				}
				return;
			}
		}
	}
	/**
	 * Acts only in second-screen console mode. An unknown id leaves position unchanged, but the
	 * view is still redrawn.
	 */
	private void jumptoevent( final int eventid ) {
		if( WSSController.instance.queryConsoleMode( ) == WSS.CONSOLE_MODE_SS ) {
			killManualSync( );
			int i = getEventIndex( eventid );
			if( i >= 0 )
				position = i;
			update( );
		}
	}
	private void manualsynctoevent( final int eventid ) {
		// The pending code is consumed here as well, so a repeated action cannot apply it twice.
		WSSController.instance.setManualSyncCode( -1 );
		if( eventid >= 0 ) {
			int i = getEventIndex( eventid );
			if( i >= 0 )
				position = i;
			WSSEvent event = getEvent( position );
			if( event != null ) {
				// First entry into manual sync: live sync and the talk session are closed, alert 3
				// is raised, the first pulse is scheduled 50 ms out, and the event list is
				// reloaded. Later codes only move position and reset the simulated time.
				if( manualsynctime < 0 ) {
					if( WSSController.instance.isSync() ) {
						WSSController.instance.setSync( false );
						WSSController.instance.requestCloseTalk();
						WSSController.instance.requestAlert( 3 );
					}
					if( handler != null )
						handler.sendEmptyMessageDelayed( MESSAGE_MANUAL_PULSE , 50 );
					resetEvents();
				}
				update();
				// Set after the redraw. The first pulse adds 1000 ms, so start 120000 becomes
				// 121000. That lies strictly after the start, so synceventtotime() keeps this
				// event selected.
				this.manualsynctime = event.getStartTime();
			}
		}
	}
	/**
	 * Stops pulses and marks manual sync off. A new manual code is needed to restart them.
	 */
	private void killManualSync( ) {
		if( handler != null )
			handler.removeMessages( MESSAGE_MANUAL_PULSE );
		manualsynctime = -1;
	}
	private Bitmap loadThumb( final WSSEvent event ) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inInputShareable = true;
		options.inPurgeable = true;
		return loadThumb( event , options );
	}
	/**
	 * Thumbnails load for every non-web event, and for web events only in the intro, outro and
	 * locked categories. Any failure, such as a missing asset, is logged and gives null.
	 */
	private Bitmap loadThumb( final WSSEvent event , final BitmapFactory.Options options ) {
		Bitmap bitmap = null;
		if( event.type != WSSEvent.TYPE_WEBVIEW || 
				event.category .equals( "intro" ) ||
				event .category .equals( "outro" ) ||
				event.category .equals( "locked" ) ) {
			InputStream stream = null;
			try {
				String thumbname = event.contentid;
				// In second-screen mode an empty content id falls back to "e" plus the id padded
				// to three digits. Example: id 7 reads ss_thumbs/e007.jpg.
				if( ( thumbname == null || thumbname.length() < 1 ) && WSSController.instance.queryConsoleMode() == WSS.CONSOLE_MODE_SS ) {
					String eventid = "" + event.id;
					while( eventid.length() < 3 )
						eventid = "0" + eventid;
					thumbname = "e" + eventid;
				}
				if( thumbname != null && thumbname.length() > 0 ) {
					stream = getActivity().getAssets().open( "ss_thumbs/" + thumbname + ".jpg" );
					bitmap = BitmapFactory.decodeStream( stream , null , options );
				}
			} catch( Exception x ) { DBG.msg( x ); }
			// The stream is closed even when decoding threw; a failure to close is ignored.
			if( stream != null) {
				try {
					stream.close();
				} catch( IOException x ) { }
			}
		}
		return bitmap;
	}
	/**
	 * Keeps the share image with CFWofHelper first. When not logged in, it logs in and
	 * onAuthorizationCompleted() finishes the post later. A disabled service raises alert 14, and
	 * any other method does nothing.
	 */
	private void socialpost() {
		String method = WSSController.instance.querySocialPostMethod();
		if( "facebook".equals( method ) ) {
			if( ThirdPartyManager.instance.isEnabled( ThirdPartyManager.ThirdParty.FACEBOOK ) ) {
				CFWofHelper.retain( getActivity() , getShareBitmap() );
				if( !SocialManager.instance.isFacebookLoggedIn() ) {
					SocialManager.instance.addFacebookListener( this );
					SocialManager.instance.facebookLogin();
				}
				else facebookpost();
			}
			else AlertManager.show( getActivity() , 14 );
		}
		else if( "twitter".equals( method ) ) {
			if( ThirdPartyManager.instance.isEnabled( ThirdPartyManager.ThirdParty.TWITTER ) ) {
				CFWofHelper.retain( getActivity() , getShareBitmap() );
				if( !SocialManager.instance.isTwitterLoggedIn() ) {
					SocialManager.instance.addTwitterListener( this );
					SocialManager.instance.twitterLogin();
				}
				else twitterpost();
			}
			else AlertManager.show( getActivity() , 14 );
		}
	}
	private void facebookpost() {
		try {
			String caption = getResources().getString( R.string.share_fb_text );
			// Takes back the image stored by socialpost(). Without image data, the dialog opens
			// with the caption only.
			byte[] data = CFWofHelper.release( getActivity( ) );
			if( data != null && data.length > 0 )
				SocialManager.instance.showFacebookDialog( caption , data , getActivity( ) );
			else SocialManager.instance.showFacebookDialog( caption , getActivity( ) );
		} catch( Exception x ) { DBG.msg( x ); }
	}
	private void twitterpost() {
		try {
			String caption = getResources().getString( R.string.share_tw_text );
			byte[] data = CFWofHelper.release( getActivity( ) );
			if( data != null && data.length > 0 )
				SocialManager.instance.showTwitterDialog( caption , data , getActivity() );
			else SocialManager.instance.showTwitterDialog( caption ,getActivity() );
		} catch( Exception x ) { DBG.msg( x ); }
	}
	/**
	 * In gallery mode it decodes the file at position; an index outside cachelist throws, which is
	 * logged and gives null. Otherwise it uses the current event's thumbnail.
	 */
	private Bitmap getShareBitmap() {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.outWidth = 256;
			options.outHeight = 144;
			if( archivegallery ) {
				File file = null;
				synchronized( cachelist ) { file = cachelist.get( position ); }
				if( file != null )
					bitmap = BitmapFactory.decodeFile( file.getPath() , options );
			}
			else {
				WSSEvent event = getEvent( position );
				if( event != null )
					bitmap = loadThumb( event , options );
			}
		} catch( Exception x ) { DBG.msg( x ); }
		return bitmap;
	}
	@Override
	public void onAvatarBitmapReady( String id , final Bitmap bitmap ) { }
	@Override
	public void onUserInfoReady( final Bundle bundle ) { }
	/**
	 * The method is read again to choose the service. The listener is removed before posting, so
	 * each login leads to one post.
	 */
	@Override
	public void onAuthorizationCompleted() {
		String method = WSSController.instance.querySocialPostMethod();
		if( "facebook".equals( method ) ) {
			SocialManager.instance.removeFacebookListener( this );
			facebookpost();
		}
		else if( "twitter".equals( method ) ) {
			SocialManager.instance.removeTwitterListener( this );
			twitterpost();
		}
	}
	/**
	 * While truly synced and not on the last event, the active pane's code field shows the time
	 * left until the next event starts. In every other case it is cleared. Runs after
	 * synceventtotime(), so it overwrites what update() put in that field.
	 */
	private void updateheadertimer() {
		final boolean sync = trueSync();
		int size = 0;
		synchronized( eventlist ) { size = eventlist.size(); }
		boolean remainingevents = position < size - 1;
		if( sync && remainingevents ) {
			PlaybackStatus status = WSSController.instance.queryPlaybackStatus();
			WSSEvent nextevent = getEvent( position + 1 );
			if( nextevent != null ) {
				// Example: next start 150000 and media time 95500 give 54500 / 1000 = 54 seconds,
				// shown as "00:54" below the label.
				int timetonext = (int)( nextevent.getStartTime() - status.mediaTimeMS ) / 1000;
				int min = timetonext / 60;
				int sec = timetonext % 60;
				String minutes = min < 10 ? "0" + min : "" + min;
				String seconds = sec < 10 ? "0" + sec : "" + sec;
				String info = getResources().getString( R.string.galloptions_next );
				abdid.setText( info + "\n" + minutes + ":" + seconds );
			}
		}
		else abdid.setText( "" );
	}
	private void animateUp() {
	}
	private void animateDown() {
	}
	/**
	 * Any manual move drops live sync and manual sync. At index 0 without looping the position
	 * stays. The cache is released outside gallery mode, so the next turntable downloads again.
	 */
	private void down() {
		WSSController.instance.requestSync( false );
		killManualSync( );
		if( looping || position > 0 ) {
			position--;
			animateDown( );
			update( );
		}
		if( !archivegallery && cache != null ) {
			cache.release( );
			cache = null;
		}
	}
	private void up() {
		WSSController.instance.requestSync( false );
		killManualSync( );
		int size;
		// In gallery mode the bound is the file count, otherwise the event count. The decrement
		// makes it the last valid index.
		if( archivegallery ) {
			synchronized( cachelist ) { size = cachelist.size( ); }
		}
		else {
			synchronized( eventlist ) { size = eventlist.size( ); }
		}
		size--;
		if( looping || position < size ) {
			position++;
			animateUp( );
			update( );
		}
		if( !archivegallery && cache != null ) {
			cache.release( );
			cache = null;
		}
	}
	/**
	 * Ignored while the spinner shows or when there are no events. In gallery mode it opens the
	 * current file full screen, which needs the internet; without it, alert 1 is raised.
	 */
	private void tap() {
		if( progress.getVisibility() == View.VISIBLE ) 
			return;
		int size = 0;
		synchronized ( eventlist ) { size = eventlist.size(); }
		if( size == 0 || position < 0 )
			return;
		if( archivegallery ) {
			synchronized ( cachelist ) {
				if( position > cachelist.size() - 1 )
					return;
			}
			if( !WSSController.isInternetAvailable() )
				WSSController.instance.requestAlert( 1 );
			else {
				WSSEvent event = getEvent( 0 );
				if( event != null ) {
					FSSEContent content = FSSEContentManager.instance.getContent( event );
					String eventurl = null;
					if( content != null )
						eventurl = content.fullpath(); 
					// The full-screen view receives the file index separately from the event's own
					// URL.
					WSSController.instance.setFullScreenGalleryIndex( position );
					WSSController.instance.requestFullScreenFeature( new FullScreenFeature( event.id , event.type , event.category , eventurl ) );
				}
			}
		}
		else {
			// Web events do nothing. Events with content open full screen; events with only a
			// playlist name are flung instead.
			WSSEvent event = getEvent( position );
			if( event != null && event.type != WSSEvent.TYPE_WEBVIEW ) {
				FSSEContent content = FSSEContentManager.instance.getContent( event );
				if( content != null ) {
					if( !WSSController.isInternetAvailable() )
						WSSController.instance.requestAlert( 1 );
					else WSSController .instance .requestFullScreenFeature( new FullScreenFeature( event.id , event.type , event.category , content.fullpath() ) );
				}
				else if( event.playlistname != null && event.playlistname.length() > 0 ) {
					// A stale playback status raises alert 13. Second-screen mode needs the
					// feature disc (alert 10 otherwise), and other modes must not be on it (alert
					// 9). Only then is the playlist flung.
					PlaybackStatus status = WSSController.instance.queryPlaybackStatus();
					if( status != null && status.fresh() ) {
						if( WSSController .instance .queryConsoleMode() == WSS.CONSOLE_MODE_SS ) {
							if( !( WSSController .instance .queryDiscNumber() == WSS.DISCNUM_FEATUREDISC ) ) {
								WSSController .instance .requestAlert( 10 );
								return;
							}
						}
						else if( WSSController .instance .queryDiscNumber() == WSS.DISCNUM_FEATUREDISC ) {
							WSSController .instance .requestAlert( 9 );
							return;
						}
						fling();
					}
					else WSSController.instance.requestAlert( 13 );
				}
			}
		}
	}
	/**
	 * Does nothing while video prefetch is on. Otherwise it clears both content tiers, hides
	 * revealed contents or else options, switches to archive console mode and shows the archives
	 * in the panel.
	 */
	@SuppressWarnings("unchecked")
	private void previous() {
		try {
			if( !WSSController .instance .queryVideoPrefetch() ) {
				Class<Content> archives = (Class<Content>)Class.forName( CFArchives.class.getName() );
				Class<Content> empty = (Class<Content>)Class.forName( CFEmpty.class.getName() );
				WSSController.instance.requestContent( "contentstier1" , empty );
				WSSController.instance.requestContent( "contentstier2" , empty );
				if( WSSController .instance .queryContentsRevealed() )
					WSSController .instance .requestConcealContents();
				else if( WSSController .instance .queryOptionsRevealed() ) {
					WSSController .instance .requestConcealOptions();
				}
				WSSController.instance.requestConsoleMode( WSS.CONSOLE_MODE_ARCHIVE );
				WSSController.instance.requestContent( "panel" , archives );
			}
		} catch( Exception x ) { DBG.msg( x ); }
	}
	/**
	 * Connects a view to the shared gesture detector. A null view is skipped.
	 */
	private void flingsource( final View view ) {
		if( view != null )
			view .setOnTouchListener( ontouchlistener );
	}
	/**
	 * In archive console mode the event at index 0 is used, otherwise the one at position. Without
	 * a matching playlist nothing happens.
	 */
	private void fling() {
		final boolean archivemode = WSSController.instance.queryConsoleMode() == WSS.CONSOLE_MODE_ARCHIVE;
		WSSEvent event = getEvent( archivemode ? 0 : position );
		if( event == null )
			return;
		final Playlist playlist = PlaylistManager.instance.getPlaylist( event.playlistname );
		if( playlist == null )
			return;
		// Plays the playlist from time 0 and records its id, so updateflingstate() can tell when
		// playback reaches it and when it leaves.
		WSSController.instance.requestMessagePlaylist( playlist.playlistid , 0L );
		flingstate = FLING_STATE_REQUESTED;
		flungplaylist = playlist.playlistid;
		// Slides the active pane 500 px up over 800 ms and lets it return. The delayed runnable
		// then swaps the flick overlay for the post-fling panel as the slide ends.
		TranslateAnimation fling = new TranslateAnimation( 0 , 0 , 0 , -500 );
		fling.setDuration( 800 );
		fling.setFillAfter( false );
		apane.startAnimation( fling );
		getView().postDelayed( new Runnable() {
			@Override
			public void run() {
				if( flickoverlay != null )
					flickoverlay.setVisibility( View.GONE );
				if( postflick != null )
					postflick.setVisibility( View.VISIBLE );
			}},
			800
		);
	}
	/**
	 * Decodes a cached file, returning null when decoding fails or throws.
	 */
	private static Bitmap buildBitmap( final File file ) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inInputShareable = true;
			options.inPurgeable = true;
			bitmap = BitmapFactory.decodeFile( file.getPath() , options );
		} catch( Exception x ) { DBG.msg( x ); }
		return bitmap;
	}
	/**
	 * Playback is only touched while a fling is requested or running. updateflingstate() sets
	 * ENDED before calling here, so a fling that ended on its own only hides the panel.
	 */
	private void unfling() {
		if( flingstate == FLING_STATE_REQUESTED || flingstate == FLING_STATE_STARTED ) {
			flingstate = FLING_STATE_NONE;
			int flungid = flungplaylist;
			flungplaylist = -1;
			// In archive mode the "App Flick Screen" playlist is requested with time −1.
			// Otherwise, skip-next is sent only if the flung playlist is still the one playing, so
			// other playback is left alone.
			if( WSSController.instance.queryConsoleMode() == WSS.CONSOLE_MODE_ARCHIVE ) {
				final Playlist playlist = PlaylistManager.instance.getPlaylist( "App Flick Screen" );
				if( playlist != null )
					WSSController.instance.requestMessagePlaylist( playlist.playlistid , -1L );
			}
			else {
				PlaybackStatus status = WSSController.instance.queryPlaybackStatus();
				if( status.playlistID == flungid )
					WSSController.instance.requestMessageKey( WSS.VK_SKIPNEXT );
			}
		}
		if( postflick != null )
			postflick.setVisibility( View.GONE );
		// Resumes the first VideoView in the holder, then returns.
		if( videoplayfling ) {
			videoplayfling = false;
			for( int i = 0; i < componentholder.getChildCount(); i++ ) {
				if( componentholder.getChildAt( i ) instanceof VideoView ) {
					final VideoView videoview = (VideoView)componentholder.getChildAt( i );
					videoview.unpause();
					return;
				}
			}
		}
	}
	/**
	 * Toggles a favorite. An existing one with the same id is removed and the list refreshed.
	 * Otherwise a new favorite is built for the event, with the file name appended to its id and
	 * URL in per-file gallery mode.
	 */
	private void bookmark() {
		try {
			WSSEvent event = getEvent( archivegallery ? 0 : position );
			if( event != null ) {
	 			final String uniquefile = archivegallery && allowsinglefavorites ? currentfile() : null;
				final String id = event.id + ( uniquefile != null ? ":" + uniquefile : "" );
				Favorite testfav = WSSController.instance .getFavorite( id );
				if( testfav != null ) {
					WSSController.instance.removeFavorite( testfav );
					WSSController.instance.refreshFavorites();
				}
				else {
					FSSEContent content = FSSEContentManager.instance.getContent( event );
					String eventurl = "";
					if( content != null )
						eventurl = content.fullpath(); 
					// In per-file gallery mode the file name is added as a query part, so
					// favorites of one event's files get distinct URLs.
					final String url = eventurl + ( uniquefile != null ? "?" + uniquefile : "" );
					final Favorite favorite = new Favorite( id , url );
					favorite.setEventID( event.id );
					favorite.setType( event.type );
					favorite.setTitle( event.name );
					favorite.setThumb( "ss_thumbs/" + event.contentid + ".jpg" );
					favorite.setCategory( event.category );
					favorite.setSaveable( true );
					// Measures the content length, then sleeps out the rest of 500 ms, so the busy
					// indicator shows for at least that long before the favorite is requested.
					final Runnable runnable = new Runnable() {
						@Override
						public void run() {
							final long ms = SystemClock.uptimeMillis();
							favorite.setSize( ContentReference.getLength( favorite.contentreference ) );
							final long excess = SystemClock.uptimeMillis() - ms;
							if( excess < 500 )
								try { Thread.sleep( 500 - excess ); } catch( InterruptedException x ) { }
							Busy.close();
							WSSController.instance .requestFavorite( favorite );
						}
					};
					Busy.open( getActivity() , runnable );
				}
			}
		} catch( Exception x ) { DBG.msg( x ); }
	}
	/**
	 * Name of the file at position within the current cache. It is null for an empty list, and for
	 * an index out of range, where the exception is logged.
	 */
	private String currentfile() {
		String currentfile = null;
		try {
			File file = null; 
			synchronized( cachelist ) {
				if( !cachelist.isEmpty() )
					file = cachelist.get( position );
			}
			if( file != null )
				currentfile = CacheManager .instance .getFileName( cache , file );
		} catch( Exception x ) { DBG.msg( x ); }
		return currentfile;
	}
	/**
	 * All four must hold: second-screen console mode, fresh playback status, sync requested, and a
	 * feature playlist playing.
	 */
	private static boolean trueSync( ) {
		PlaybackStatus status = WSSController.instance.queryPlaybackStatus();
		boolean requestedsync = WSSController.instance.isSync();
		boolean featureplaylist = WSSController.instance.isFeaturePlaylist( status.playlistID );
		boolean syncmode = WSSController.instance.queryConsoleMode( ) == WSS.CONSOLE_MODE_SS;
		return( syncmode && status.fresh() && requestedsync && featureplaylist );
	}
	/**
	 * In manual mode it shows the event id zero-padded to three digits, e.g. 42 as "042".
	 * Otherwise the field is cleared.
	 */
	private static void updateheadercode( final WSSEvent event , final TextView view ) {
		if( WSSController.instance.queryManualMode() ) {
			String code = "" + event.id;
			while( code.length() < 3 )
				code = "0" + code;
			view.setText( code );
		}
		else view.setText( "" );
	}
	/**
	 * Moves the fling state forward on each playback-status action; NONE and ENDED ignore
	 * statuses.
	 */
	private void updateflingstate() {
		PlaybackStatus status = WSSController.instance.queryPlaybackStatus();
		switch( flingstate ) {
		case FLING_STATE_REQUESTED:
			if( status.playlistID == flungplaylist )
				flingstate = FLING_STATE_STARTED;
			break;
		case FLING_STATE_STARTED:
			if( status.playlistID != flungplaylist ) {
				flingstate = FLING_STATE_ENDED;
				flungplaylist = -1;
				unfling();
			}
			break;
		}
	}
	/**
	 * Returns null for any index outside the list, which the redraw code uses to hide panes.
	 */
	private WSSEvent getEvent( final int pos ) {
		WSSEvent event = null;
		try {
			synchronized( eventlist ) {
				if( pos >= 0 && pos < eventlist.size() )
					event = eventlist.get( pos );
			}
		} catch( Exception x ) { DBG.msg( x ); }
		return event;
	}
	/**
	 * Index of the first event with this id, or −1 when none matches.
	 */
	private int getEventIndex( final int eventid ) {
		try {
			WSSEvent[] temparray = new WSSEvent[0];
			synchronized( eventlist ) { temparray = eventlist.toArray( temparray ); }
			for( int i = 0; i < temparray.length; i++ ) {
				WSSEvent event = temparray[i];
				if( event.id == eventid )
					return i;
			}
		} catch( Exception x ) { DBG.msg( x ); }
		return -1;
	}
	private final GestureDetector.SimpleOnGestureListener gesturedetectorlistener = new GestureDetector.SimpleOnGestureListener( ) {
		// Returning true on down keeps the detector receiving the rest of the gesture, so taps and
		// flings are reported.
		@Override
		public boolean onDown( MotionEvent event ) { return true; }
		@Override
		public boolean onSingleTapUp( MotionEvent event ) {
			tap( );
			return super.onSingleTapUp( event );
		}
		// With the flick overlay up, any fling launches the playlist. Otherwise vertical travel of
		// more than 50 px in either direction moves one event; smaller travel is ignored.
		@Override
		public boolean onFling( MotionEvent event1 , MotionEvent event2 , final float velocityX , final float velocityY ) {
			final boolean relaxed = flickoverlay != null && flickoverlay.getVisibility() == View.VISIBLE;
			if( relaxed )
				fling( );
			else {
				// Example: touch down at y 300 and lift at y 420 gives dy 120, a drag downward,
				// which calls up() and moves to the next event.
				float dy = event2 .getY( ) - event1 .getY( );
				if( dy > 50 )
					up( );
				if( dy < -50 )
					down( );
			}
			return true;
		}
	};
	private final GestureDetector gesturedetector = new GestureDetector( gesturedetectorlistener );
	/**
	 * The single listener used by the active pane and by loaded web views, so gestures behave the
	 * same over both.
	 */
	private final View.OnTouchListener ontouchlistener = new View.OnTouchListener() {
		@Override
		public boolean onTouch( View view , MotionEvent event ) {
			return gesturedetector .onTouchEvent( event );
		}
	};
}
