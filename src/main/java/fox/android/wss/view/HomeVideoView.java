/*
 * Hosts the home screen's video area: while attached to a window it receives broadcast actions,
 * turns two of them into navigation to the archive or the sync panel, and feeds the third into an
 * Easter object whose success unlocks the controller and reveals the congrats view. Taps on the
 * view and either navigation action report failure to that same Easter object. Navigation reads
 * playback state and disc number from the shared WSSController singleton. It then either asks for
 * a help popup or posts a runnable that switches console mode and loads a content class by name.
 */
package fox.android.wss.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import fox.android.wss.Content;
import fox.android.wss.R;
import fox.android.wss.WSS;
import fox.android.wss.WSSController;
import fox.android.wss.models.Easter;
import fox.android.wss.models.PlaybackStatus;

import jargon.android.x.Actions;
import jargon.android.x.DBG;

public class HomeVideoView extends RelativeLayout implements Actions.Receiver, View.OnClickListener {
	
	private final Easter easter = new Easter();
	
	public HomeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor; the metrics gathered here are only written to the debug
        // log, and the cast requires that the view was inflated with an Activity context.
        if( !isInEditMode() ) {
        	DisplayMetrics metrics = new DisplayMetrics();
        	((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        	DBG.msg("DISPLAY "+metrics.widthPixels +"x"+ metrics.heightPixels +" "+metrics.densityDpi);
        }
        // The view is its own click listener, so a tap on it calls fail() on the Easter state.
        setOnClickListener(this);
	}
	
	@Override
	public void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    // Registration follows window attachment and is undone on detach, so actions reach the
	    // view only while it is attached.
	    Actions.register(getContext(),this);
	}
	
	@Override
	public void onDetachedFromWindow() {
	    super.onDetachedFromWindow();
	    Actions.unregister(getContext(),this);
	}
	
	@Override
	public void action(final int action) {
	    switch(action) {
	    case WSS.ACTION_TRANS_ARCHIVE:
	    	// Leaving for another panel counts as a failed Easter attempt before the navigation
	    	// starts.
	    	easter.fail();
	    	goarchive();
	    	break;
	    case WSS.ACTION_TRANS_SYNCMOVIE:
	    	easter.fail();
	    	gosyncmovie();
	    	break;
	    case WSS.ACTION_EASTER:
	    	// Each Easter action is passed on; once congrats() reports true, the controller is
	    	// unlocked and the congrats view is shown if the layout contains one.
	    	easter.easter();
	    	if( easter.congrats() ) {
	    		WSSController.instance.setLocked(false);
	    		View congrats = findViewById(R.id.home_congrats);
	    		if( congrats != null ) {
	    			congrats.setVisibility(View.VISIBLE);
	    		}
	    	}
	    	break;
	    }
	}
	@Override
	public void onClick(View v) {
		easter.fail();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View congrats = findViewById(R.id.home_congrats);
		// On inflation the congrats view is shown again if the controller is already unlocked, so
		// the reveal outlives the action that first caused it.
		if( congrats != null && WSSController.instance.queryLocked()==false ) {
			congrats.setVisibility(View.VISIBLE);
		}
		// The alert is requested only when internet access exists without Wi-Fi.
		if(WSSController.isInternetAvailable() && WSSController.isWifiAvailable()==false) {
			WSSController.instance.requestAlert(11);
		}
	}
	
	private void goarchive() {
		// Fresh playback on the bonus disc shows the archive Wi-Fi help instead of navigating;
		// every other case posts the switch to the archive panel onto the view's message queue.
		final PlaybackStatus status = WSSController.instance.queryPlaybackStatus();
		final boolean isbonusdisc = (WSSController.instance.queryDiscNumber()==WSS.DISCNUM_BONUSDISC);
		if( status.fresh() && isbonusdisc==true ) {
			WSSController.instance.requestHelp(PopupHelp.POPUP_ARC_WIFI);
		} else {
			final Runnable action = new Runnable() {
		        @Override
		        public void run() {
		    		try {
			    		@SuppressWarnings({ "rawtypes", "unchecked" })
						final Class<Content> content = (Class<Content>) Class.forName( "fox.android.wss.CFArchives" );
						WSSController.instance.requestConsoleMode(WSS.CONSOLE_MODE_ARCHIVE);
						WSSController.instance.requestContent("panel",content);
						// The download popup is shown only on the first visit, because the visited
						// flag is set just before it is requested.
						if( WSSController.instance.queryDownloadAllVisited()==false ) {
							WSSController.instance.setDownloadAllVisited();
							WSSController.instance.requestPopDownloadFirstView();
						}
		    		} catch(Exception x) { DBG.msg(x); }
		        }
		    };
		    post(action);
		}
	}
	
	private void gosyncmovie() {
		// The sync panel opens only when playback is fresh and its playlist is a feature playlist;
		// both other cases show the no-sync help.
		final PlaybackStatus status = WSSController.instance.queryPlaybackStatus();
		if( status.fresh() ) {
			final boolean isfeatureplaylist = WSSController.instance.isFeaturePlaylist(status.playlistID);
			if( isfeatureplaylist ) {
				final Runnable action = new Runnable() {
			        @Override
			        public void run() {
			    		try {
				    		@SuppressWarnings({ "rawtypes", "unchecked" })
							final Class<Content> content = (Class<Content>) Class.forName( "fox.android.wss.CFWof" );
							WSSController.instance.requestConsoleMode(WSS.CONSOLE_MODE_SS);
							// Manual sync code and event are set to -1 and 0 before the panel is
							// requested, so the panel is loaded with these values in place.
							WSSController.instance.setManualSyncCode(-1);
							WSSController.instance.setEvent(0);
							WSSController.instance.requestContent("panel",content);
			    		} catch(Exception x) { DBG.msg(x); }
			        }
			    };
			    post(action);
			} else {
				WSSController.instance.requestHelp(PopupHelp.POPUP_SS_NOSYNC);
			}
		} else {
			WSSController.instance.requestHelp(PopupHelp.POPUP_SS_NOSYNC);	
		}
		// Unlike goarchive, this first-visit check runs on every path, including the help popups,
		// and runs at once rather than inside the posted runnable.
		if( WSSController.instance.queryDownloadAllVisited()==false ) {
			WSSController.instance.setDownloadAllVisited();
			WSSController.instance.requestPopDownloadFirstView();
		}
	}
}
