/*
 * Runs the console screen as one activity. Lifecycle callbacks open and close shared singleton
 * managers, the network, a cache and a talker, and register the activity to receive numbered
 * actions. action() sends each action code to a private handler that changes WSSController state,
 * toggles Consolation buttons, or swaps fragment classes into the tier1, tier2, options and panel
 * containers. _content() is the central step: it reads content classes from the controller,
 * installs them through contents() and panel(), then applies rules for the screen size. A Handler
 * drives a repeating pulse in landscape and a delayed talk reopen, and onPause removes both.
 */
package fox.android.wss;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jargon.talk.net.Network;
import com.xtify.sdk.api.XtifySDK;

import fox.android.wss.models.CacheManager;
import fox.android.wss.models.StorageManager;
import fox.android.wss.models.ThirdPartyManager;
import fox.android.wss.models.WSSEventManager;
import fox.android.wss.view.PopupHelp;

import jargon.android.x.Actions;
import jargon.android.x.DBG;
import jargon.android.x.Util;

/**
 * The wss console activity.
 */
public class Console extends FragmentActivity implements Handler.Callback, Actions.Receiver
{					
	/**
	 * Project value passed as the third argument of both XtifySDK.start calls in onStart.
	 */
	private static final String GOOGLE_PROJECT = "GOOGLE_PROJECT_NUMBER_PLACEHOLDER";
	/**
	 * onStart uses the dev key only when xtify_dev is true and the prod key otherwise.
	 */
	private static final String XTIFY_DEV_KEY = "XTIFY_DEV_KEY_PLACEHOLDER";
	private static final String XTIFY_PROD_KEY = "XTIFY_PROD_KEY_PLACEHOLDER";
	
	/**
	 * The only message code handleMessage acts on; Runnables posted on the same handler are not
	 * matched by it.
	 */
	private static final int MESSAGE_PULSE = 500;
		
	/**
	 * Delay in milliseconds between pulses, so while the loop runs the controller gets
	 * requestPulse about every 5 seconds.
	 */
	private static final long PULSE_INTERVAL = 5000L;
	
	/**
	 * The activity is the callback, so MESSAGE_PULSE messages reach handleMessage, while Runnables
	 * posted by _resettalk run on their own.
	 */
	private final Handler handler = new Handler(this);
	
	/**
	 * Captured once when the activity is constructed; its mode, console mode and content classes
	 * decide nearly every view change below.
	 */
	private final WSSController controller = WSSController.instance;
	
	private final PopupHelp help = new PopupHelp();
	private final PopupDownloadAll download = new PopupDownloadAll();
	private final PopupDownloadFirstVisit downloadfv = new PopupDownloadFirstVisit();
	
	/**
	 * Opened in onResume and _opentalk, closed in onPause and _closetalk.
	 */
	private final Talker talker = new Talker();
	
	/**
	 * Being final and false, it makes onStart always pick the prod key.
	 */
	private final boolean xtify_dev = false;
	
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		DBG.msg("********** Console.onCreate " + this + " **********");			
		// Joins the app-wide activity list; onDestroy removes the same instance.
		WSSApplication.activityinstances.add(this);
		DBG.msg("ACTIVITIES: " + WSSApplication.activityinstances);		
		// ThirdPartyManager is opened before anything else because the end of this method asks it
		// which services are enabled.
		ThirdPartyManager.instance.open(this);
		Device.survey(this);
		Accomodations.survey(this);				
		// The layout is inflated before Configuration.configure and Consolation.initialize receive
		// the activity.
		setContentView(R.layout.console);			
		Configuration.configure(this);		
        Consolation.initialize(this);
        WSSEventManager.instance.open(this);
		StorageManager.instance.open(this, false, false);
		SocialManager.instance.open(this);
		// Social sessions for services that ThirdPartyManager reports as disabled are logged out
		// on every create, after SocialManager has been opened.
		if (!ThirdPartyManager.instance.isEnabled(ThirdPartyManager.ThirdParty.FACEBOOK))
			SocialManager.instance.facebookLogout();
		if (!ThirdPartyManager.instance.isEnabled(ThirdPartyManager.ThirdParty.TWITTER))
			SocialManager.instance.twitterLogout();
	}
	
	
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Every result goes to SocialManager first; the superclass call then passes it on to
		// support fragments.
		SocialManager.instance.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// The push SDK is started on each onStart while enabled, given the application context
		// rather than the activity.
		if (ThirdPartyManager.instance.isEnabled(ThirdPartyManager.ThirdParty.XTIFY)) {
			if (this.xtify_dev)
				XtifySDK.start(getApplicationContext(), XTIFY_DEV_KEY, GOOGLE_PROJECT);
			else
				XtifySDK.start(getApplicationContext(), XTIFY_PROD_KEY, GOOGLE_PROJECT);			
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();				
		DBG.msg("********** Console.onResume **********");		
		// Resources are reacquired here because onPause releases them all.
		WSSController.instance.requestOnResume();
		Network.open((WifiManager)getSystemService(Context.WIFI_SERVICE), true);
		CacheManager.instance.open(getApplicationContext());						
		this.talker.open(this);
		// Registration comes last, so actions start arriving only after network, cache and talker
		// are open.
		Actions.register(this, this);
	}
	
	
	@Override
	protected void onResumeFragments() {
		// reset() commits fragment transactions, and this callback runs once the support fragment
		// manager has resumed its fragments.
		super.onResumeFragments();	
		reset();
		// Only in landscape does the pulse loop start; handleMessage keeps it going and onPause
		// stops it.
		if (Device.isConfigurationOrientationLandscape(this))
			this.handler.sendEmptyMessageDelayed(MESSAGE_PULSE, PULSE_INTERVAL);				
	}
	
	
	@Override
	public void onConfigurationChanged(final android.content.res.Configuration newconfiguration) {
		super.onConfigurationChanged(newconfiguration);
		DBG.msg("********** Console.onConfigurationChanged " + (newconfiguration != null ? "" + newconfiguration.orientation : null) + " **********");		
	}
	
	
	public boolean handleMessage(final Message message) {
		// Returns true for every message, including null and unknown codes, so the Handler never
		// also passes them to its own handleMessage.
		if (message != null) {
			try { 
				Util.assertUIThread();
				switch(message.what) {					
					case MESSAGE_PULSE:
						this.controller.requestPulse();
						// The next pulse is queued only after requestPulse returns; if it throws,
						// the catch skips this line and the loop stops until the next
						// onResumeFragments.
						this.handler.sendEmptyMessageDelayed(MESSAGE_PULSE, PULSE_INTERVAL);
						break;
				}									
			} catch (Exception x) { 
				DBG.msg(x); 
			}
		}
		return true;
	}
	
	
	public void action(final int action) {		
		// Unknown codes fall through to default and are ignored; ACTION_SYNC and ACTION_PULSE both
		// end up redrawing the sync status.
		switch(action) {
			case WSS.ACTION_REVEAL_CONTENTS:
				_revealcontents();
				break;
			case WSS.ACTION_CONCEAL_CONTENTS:
				_concealcontents();
				break;
			case WSS.ACTION_FOCUS_CONTENTS:
				_focuscontents();
				break;
			case WSS.ACTION_REVEAL_OPTIONS:
				_revealoptions();
				break;
			case WSS.ACTION_CONCEAL_OPTIONS:
				_concealoptions();
				break;
			case WSS.ACTION_FOCUS_OPTIONS:
				_focusoptions();
				break;
			case WSS.ACTION_CONTENT:
				_content();
				break;	
			case WSS.ACTION_FULLSCREEN_FEATURE:
				_fullscreenfeature();				
				break;			
			case WSS.ACTION_ARCHIVE_GROUP:
				_archivegroup();
				break;		
			case WSS.ACTION_ARCHIVE_EVENT:
				_archiveevent();
				break;		
			case WSS.ACTION_CONSOLE_MODE:
				_consolemode();
				break;
			case WSS.ACTION_SYNC:
				_syncstatus();
				break;						
			case WSS.ACTION_PULSE:
				_pulse();
				break;
			case WSS.ACTION_SHOW_HELP:
				_help();
				break;
			case WSS.ACTION_SHOW_ALERT:
				_alert();
				break;
			case WSS.ACTION_LAUNCH_BROWSER:
				_browser();
				break;
			case WSS.ACTION_CLOSE_TALK:
				_closetalk();
				break;
			case WSS.ACTION_OPEN_TALK:
				_opentalk();
				break;
			case WSS.ACTION_RESET_TALK:
				_resettalk();
				break;
			case WSS.ACTION_SHOW_DOWNLOAD:
				_download();
				break;			
			case WSS.ACTION_POP_DOWNLOADFV:
				_downloadfv();
				break;	
			default:
				break;
		}
	}
	
	
	@Override
	protected void onSaveInstanceState(final Bundle outbundle) {
		// instance state is deliberately not saved
	}
	
	
	@Override
	protected void onUserLeaveHint() {
		// Reads and clears the flag that _browser trips after launching a browser, so each leave
		// hint reports only launches made since the previous one; the value is only logged.
		final boolean startedactivity = Util.startedactivity.tripped();
		Util.startedactivity.reset();
		DBG.msg("********** Console.onUserLeaveHint " + startedactivity + " **********");		
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// The pulse and a pending talk reopen are removed first, so no pulse reaches the controller
		// after it has been told to pause, and the talker stays closed; onResume opens it again.
		this.handler.removeCallbacksAndMessages(null);
		WSSController.instance.requestOnPause();
		Actions.unregister(this, this);
		this.talker.close(this);
		CacheManager.instance.purge();
		CacheManager.instance.close();				
		Network.close();
		this.controller.setIntroVideoPlayed(false);
		this.controller.save(getApplicationContext());
		DBG.msg("********** Console.onPause **********");
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only pulse messages are removed here; onPause has already cleared the whole queue.
		this.handler.removeMessages(MESSAGE_PULSE);
		Actions.unregisterAll(this);
		Util.release(findViewById(R.id.console));	
		// SocialManager, StorageManager and ThirdPartyManager close in the reverse of their
		// onCreate opening order.
		SocialManager.instance.close();
		StorageManager.instance.close();
		ThirdPartyManager.instance.close();
		WSSApplication.activityinstances.remove(this);
		DBG.msg("ACTIVITIES: " + WSSApplication.activityinstances);		
		DBG.msg("********** Console.onDestroy **********");		
	}
			
	
	private void _revealcontents() {
		// Layout contraction comes first, then the controller moves to contents mode and is asked
		// to focus contents.
		Configuration.contract(this);
    	this.controller.setMode(WSS.MODE_CONTENTS);
    	this.controller.requestFocusContents();			 
		// INVISIBLE keeps the contents reveal button's space in the layout, while GONE removes the
		// options conceal button's space.
		Consolation.invisible(Consolation.contentsrevealbutton);
		Consolation.visible(Consolation.optionsrevealbutton);			
		Consolation.gone(Consolation.optionsconcealbutton);			 
	}
	
	
	private void _revealoptions() {
		Configuration.contract(this);
    	this.controller.setMode(WSS.MODE_OPTIONS);    		
    	this.controller.requestFocusOptions();			 
		Consolation.visible(Consolation.contentsrevealbutton);			
		Consolation.gone(Consolation.optionsrevealbutton);			
		Consolation.visible(Consolation.optionsconcealbutton);			 					 
	}
	
	
	private void _concealcontents() {
		// The argument passed to expand is 1 when contents are concealed and 2 when options are
		// concealed; both leave the controller in MODE_EXPANSION.
		Configuration.expand(this, 1);
    	this.controller.setMode(WSS.MODE_EXPANSION);
		Consolation.visible(Consolation.contentsrevealbutton);			
		Consolation.visible(Consolation.optionsrevealbutton);			
		Consolation.gone(Consolation.optionsconcealbutton);			 								
	}
	
	
	private void _concealoptions() {
		// Unlike _concealcontents, the contents reveal button keeps whatever visibility it had.
		Configuration.expand(this, 2);
    	this.controller.setMode(WSS.MODE_EXPANSION);
		Consolation.visible(Consolation.optionsrevealbutton);			
		Consolation.gone(Consolation.optionsconcealbutton);			 						
	}
	
	
	private void _focuscontents() {
		try {
			final View cpo = findViewById(R.id.cpo);
			final View contentsframe = findViewById(R.id.contentsframe);
			final View panelframe = findViewById(R.id.panelframe);
			// Scrolling cpo back to x 0 brings the contents side into view; _focusoptions scrolls
			// by Configuration.sw() instead. A missing view throws inside the try, is logged, and
			// focus stays unchanged.
			cpo.scrollTo(0, 0);
			contentsframe.requestFocus();
			panelframe.requestLayout();
		} catch (Exception x) { DBG.msg(x); }
	}
	
	
	private void _focusoptions() {
		try {
			final View cpo = findViewById(R.id.cpo);
			final View optionsframe = findViewById(R.id.optionsframe);
			final View panelframe = findViewById(R.id.panelframe);
			cpo.scrollTo(Configuration.sw(), 0);
			optionsframe.requestFocus();
			panelframe.requestLayout();
		} catch (Exception x) { DBG.msg(x); }	
	}
	
	
	private void _content() {
		try {						
			// The panel class is read before the tier overrides below, which depend on it.
			Class<Content> panelcontent = this.controller.queryContent("panel");
			// Only screen sizes 2 and 3 rewrite tier1 and tier2 here; other sizes keep whatever
			// classes the controller already holds.
			switch(Configuration.getScreenSize()) {				
				case 2:
				case 3:	
					@SuppressWarnings("unchecked") final Class<Content> pick = (Class<Content>)Class.forName(CFPick.class.getName());	
					@SuppressWarnings("unchecked") final Class<Content> favsidebar = (Class<Content>)Class.forName("fox.android.wss.CFFavoritesSidebar");	
					@SuppressWarnings("unchecked") final Class<Content> empty = (Class<Content>)Class.forName(CFEmpty.class.getName());										
				    // isAssignableFrom is true when the panel class is CFFavorites or one of its
				    // supertypes, so a CFFavorites panel gets the sidebar in tier1 and any other
				    // panel gets CFPick.
				    if (panelcontent.isAssignableFrom(CFFavorites.class))
				    	this.controller.setContent("contentstier1", favsidebar);
				    else
				    	this.controller.setContent("contentstier1", pick);
				    this.controller.setContent("contentstier2", empty);					
					break;
			}			
			// Tiers are read back from the controller so any overrides made above are what
			// contents() installs.
			final Class<Content> contentstier1content = this.controller.queryContent("contentstier1");
			final Class<Content> contentstier2content = this.controller.queryContent("contentstier2");
			final Class<Content> options = this.controller.queryContent("options");
		    contents(contentstier1content, contentstier2content, options);
			// Records whether the panel fragment already had this exact class, before the screen
			// rules run.
			final boolean alreadythere = panel(panelcontent);
	    	if (!Configuration.isLargeScreen())  {
	    		scenarioformediumandsmallscreen(panelcontent);
			} else {
				scenarioforlargescreen(panelcontent);				
				// Contents are revealed only when CFWof newly arrives in the panel in archive
				// mode, so a repeat request for the same panel does not reveal again.
				if (!alreadythere && CFWof.class.equals(panelcontent) && this.controller.queryConsoleMode() == WSS.CONSOLE_MODE_ARCHIVE)
					this.controller.requestRevealContents();
			}
		} catch (Exception x) { DBG.msg(x); }					
	}
	
	
	private void _fullscreenfeature() {
		try {						
			// Mode is captured before the conceal requests, so the reveal flag set at the end
			// matches the side that was open on entry; MODE_EXPANSION sets neither flag.
			final int mode = this.controller.queryMode();
			switch(mode) {
				case WSS.MODE_CONTENTS:
					this.controller.requestConcealContents();
					break;
				case WSS.MODE_OPTIONS:
					this.controller.requestConcealOptions();
					break;
			}
			@SuppressWarnings("unchecked") final Class<Content> content = (Class<Content>)Class.forName(CFFullScreenFeature.class.getName());
			this.controller.requestContent("panel", content);
			if (mode == WSS.MODE_CONTENTS) 
				this.controller.setRevealContents(true);
			else if (mode == WSS.MODE_OPTIONS)
				this.controller.setRevealOptions(true);
		} catch (Exception x) { DBG.msg(x); }					
	}
	
	
	private void _archiveevent() {
		try {						
			@SuppressWarnings("unchecked") final Class<Content> empty = (Class<Content>)Class.forName(CFEmpty.class.getName());
			this.controller.requestContent("contentstier1", empty);
			this.controller.requestContent("contentstier2", empty);			
		} catch (Exception x) { DBG.msg(x); }
		// Outside the try, so contents are revealed even if loading the empty class fails.
		this.controller.requestRevealContents();		
	}
	
	
	private void _consolemode() {
		try {						
			final Class<Content> contenttier1 = this.controller.queryContent("contentstier1");
			final Class<Content> contenttier2 = this.controller.queryContent("contentstier2");
			@SuppressWarnings("unchecked") final Class<Content> discourse = (Class<Content>)Class.forName(CFDiscourse.class.getName());
			@SuppressWarnings("unchecked") final Class<Content> secondscreen = (Class<Content>)Class.forName(CFSecondScreen.class.getName());
			@SuppressWarnings("unchecked") final Class<Content> customize = (Class<Content>)Class.forName(CFCustomize.class.getName());
			// Tiers are checked one by one: in second-screen mode a discourse tier becomes
			// customize and sync turns on; in archive mode a second-screen tier becomes customize
			// and sync turns off.
			switch (this.controller.queryConsoleMode()) {
				case WSS.CONSOLE_MODE_SS:
					this.controller.requestSync(true);
					if (discourse.equals(contenttier1))
						this.controller.requestContent("contentstier1", customize);
					if (discourse.equals(contenttier2))
						this.controller.requestContent("contentstier2", customize);					
					break;
				case WSS.CONSOLE_MODE_ARCHIVE:
					this.controller.requestSync(false);
					if (secondscreen.equals(contenttier1))
						this.controller.requestContent("contentstier1", customize);
					if (secondscreen.equals(contenttier2))
						this.controller.requestContent("contentstier2", customize);					
					break;
			}
		} catch (Exception x) { DBG.msg(x); }		
	}
	
	
	private static void _syncstatus() {
    	// Static because it touches only Consolation.
    	Consolation.wsyncstatus();
	}
	
	
	private static void _pulse() {
    	Consolation.wsyncstatus();    
	}
	
	
	private void _archivegroup() {				 		
		final boolean mediumandsmallscreen = !Configuration.isLargeScreen();
		final String group = this.controller.queryArchiveGroup();
		// A null group and the group "000" both take the else branch.
		if (group != null && !"000".equals(group)) {
			if (mediumandsmallscreen) {
		    	// On medium and small screens a group hides the console parts, expands only when
		    	// coming from contents mode, and then always records MODE_EXPANSION.
		    	Consolation.hideall();		
		    	Consolation.gone(Consolation.contentsheader);
				switch (this.controller.queryMode()) {
			    	case WSS.MODE_CONTENTS:
						Configuration.expand(this, 1);
						break;			
				}
		    	this.controller.setMode(WSS.MODE_EXPANSION);
			} else {
		    	Consolation.gone(Consolation.contentshomebutton);
		    	Consolation.visible(Consolation.contentsbackbutton);
			}
		} else {
			if (mediumandsmallscreen) {
		    	Consolation.gone(Consolation.contentsheader);
				Configuration.contract(this);
				this.controller.setMode(WSS.MODE_CONTENTS);
				this.controller.requestFocusContents();
			} else {
		    	Consolation.gone(Consolation.contentsbackbutton);
		    	Consolation.visible(Consolation.contentshomebutton);
			}
			// The archives background is set only in the no-group branch, on every screen size.
			Consolation.setBackground(this, R.drawable.archives_bg);
		}
	}	
	
	
	private void _help() {		
		this.help.show(this, this.controller.queryHelpId());
	}
	
	
	private void _alert() {		
		AlertManager.show(this, this.controller.queryAlertId());
	}
	
	
	private void _browser() {
		// A null name throws at length() and an empty name launches nothing.
		final String urlname = this.controller.queryBrowserUrl();
		String url = null;
		try {
			if (urlname.length() > 0) {
				if (urlname.contains("http://"))
					url = urlname;
				else {
					// otherwise the name refers to a string resource holding the url
					final int urlid = R.string.class.getField(urlname).getInt(null);
					url = getResources().getString(urlid);
				}
				if (url != null) {
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));			
					startActivity(intent);
					// Tripped after startActivity so onUserLeaveHint sees this launch; if
					// startActivity throws, the flag stays clear.
					Util.startedactivity.trip();	
				}
			}
		} catch (Exception x) { DBG.msg(x); }						
	}
	
	
	private void _closetalk() {
		try { 			
			this.talker.close(this);
		} catch (Exception x) {  DBG.msg(x); }					
	}
	
	
	private void _opentalk() {
		try {  
			this.talker.open(this);
		} catch (Exception x) {  DBG.msg(x); }					
	}
	
	
	private void _resettalk() {	
		_closetalk();
		// The talker stays closed for 2000 ms before reopening on the UI thread.
		this.handler.postDelayed(
								new Runnable() {
									public void run() {
										_opentalk();
									}
								}, 
								2000L);
	}
	
	
	private void _download() {
		this.download.show(this);
	}
	
	
	private void _downloadfv() {
		if (WSSController.isInternetAvailable())
			this.downloadfv.show(this);
		else
			AlertManager.show(this, 1);
	}
	
	
	private void reset() {
		try {
			// The snapshot is taken before any setContent call, so the restore branches read the
			// values held before this method started overwriting them.
			final ConsoleState state = new ConsoleState(this.controller);			
			@SuppressWarnings("unchecked") final Class<Content> customize = (Class<Content>)Class.forName(CFCustomize.class.getName());
			@SuppressWarnings("unchecked") final Class<Content> empty = (Class<Content>)Class.forName(CFEmpty.class.getName());
			@SuppressWarnings("unchecked") final Class<Content> pick = (Class<Content>)Class.forName(CFPick.class.getName());
			if (Configuration.isLargeScreen()) {
				// On large screens a tier1 holding CFPick is replaced by customize with an empty
				// tier2; otherwise both tiers are restored from the snapshot.
				if (pick.equals(state.contentstier1content)) {
					DBG.msg("********** WARNING: RECTIFYING LARGE SCREEN CONTAINS PICK **********");		
					this.controller.setContent("contentstier1", customize);
					this.controller.setContent("contentstier2", empty);
				} else {
					this.controller.setContent("contentstier1", state.contentstier1content);
					this.controller.setContent("contentstier2", state.contentstier2content);					
				}
				this.controller.setContent("options", state.options);
				this.controller.setContent("panel", state.panel);				
				findViewById(R.id.contentstier1parent).setVisibility(View.VISIBLE);
				findViewById(R.id.contentstier2parent).setVisibility(View.VISIBLE);
			} else {
				// Medium and small screens always restart with pick, empty tiers, empty options
				// and contents mode, keeping only the panel, and hide both tier parents.
				this.controller.setContent("contentstier1", pick);
				this.controller.setContent("contentstier2", empty);
				this.controller.setContent("options", empty);
				this.controller.setContent("panel", state.panel);
				this.controller.setMode(WSS.MODE_CONTENTS);
				findViewById(R.id.contentstier1parent).setVisibility(View.GONE);
				findViewById(R.id.contentstier2parent).setVisibility(View.GONE);
			}
		 	// Runs _content so the restored classes become fragments and the screen rules run.
		 	_content();
		} catch (Exception x) { DBG.msg(x); }		 					
	}
	
	
	private void contents(final Class<Content> content1, final Class<Content> content2, final Class<Content> options) {
		try {
	    	final FragmentManager fragmentmanager = getSupportFragmentManager();
	    	FragmentTransaction fragmenttransaction;
	    	Fragment currentfragment;
	    	boolean replace;	    		    	
	    	if (content1 != null) {		        	
	        	currentfragment = fragmentmanager.findFragmentById(R.id.contentstier1fragment);
	        	// A container is replaced only when its current fragment's exact class differs; a
	        	// null class leaves the container alone, and a subclass instance still counts as
	        	// different.
	        	replace = !(currentfragment != null && currentfragment.getClass().equals(content1));
	        	if (replace) {		        		
			        fragmenttransaction = fragmentmanager.beginTransaction();	        	
	        		// newInstance needs an accessible no-arg constructor; if it fails, the
	        		// exception skips the remaining containers and adjust().
	        		fragmenttransaction.replace(R.id.contentstier1fragment, content1.newInstance());
	        		fragmenttransaction.disallowAddToBackStack();
			        fragmenttransaction.commit();
			        Consolation.setContentButtonText(this, Consolation.contentstier1contentbutton, content1);
		        }
	    	}
	    	if (content2 != null) {	    		
	        	currentfragment = fragmentmanager.findFragmentById(R.id.contentstier2fragment);
	        	replace = !(currentfragment != null && currentfragment.getClass().equals(content2));
	        	if (replace) {		        		
			        fragmenttransaction = fragmentmanager.beginTransaction();	        	
	        		fragmenttransaction.replace(R.id.contentstier2fragment, content2.newInstance());
	        		fragmenttransaction.disallowAddToBackStack();
			        fragmenttransaction.commit();
			        Consolation.setContentButtonText(this, Consolation.contentstier2contentbutton, content2);			        	
		        }	    		
			}
	    	if (options != null) {	    		
	        	currentfragment = fragmentmanager.findFragmentById(R.id.optionsfragment);
	        	replace = !(currentfragment != null && currentfragment.getClass().equals(options));
	        	if (replace) {		        		
			        fragmenttransaction = fragmentmanager.beginTransaction();	        	
	        		fragmenttransaction.replace(R.id.optionsfragment, options.newInstance());
	        		fragmenttransaction.disallowAddToBackStack();
			        fragmenttransaction.commit();
			        Consolation.setContentButtonText(this, Consolation.optionsheaderbutton, options);			        	
		        }	    		
			}
	    	// Commits are asynchronous, so pending transactions run here before adjust() inspects
	    	// the fragments.
	    	fragmentmanager.executePendingTransactions();
		    adjust();
		} catch (Exception x) { DBG.msg(x); }
	}
	
	
	private void adjust() {
		try {
			final FragmentManager fragmentmanager = getSupportFragmentManager();
			fragmentmanager.executePendingTransactions();
			final Fragment currentfragment1 = fragmentmanager.findFragmentById(R.id.contentstier1fragment);			
			final Fragment currentfragment2 = fragmentmanager.findFragmentById(R.id.contentstier2fragment);
			// A null fragment in either tier throws here, is logged, and both frames keep their
			// old weights.
			final boolean contentstier1empty = currentfragment1.getClass().equals(CFEmpty.class);			
			final boolean contentstier2empty = currentfragment2.getClass().equals(CFEmpty.class);			
			final FrameLayout contentstier1frame = (FrameLayout)findViewById(R.id.contentstier1frame);
			final FrameLayout contentstier2frame = (FrameLayout)findViewById(R.id.contentstier2frame);	
			final LinearLayout.LayoutParams contentstier1layoutparams = (LinearLayout.LayoutParams)contentstier1frame.getLayoutParams();
			final LinearLayout.LayoutParams contentstier2layoutparams = (LinearLayout.LayoutParams)contentstier2frame.getLayoutParams();
			// Weights split the tier frames: tier1 and tier2 both filled gives 0.5 and 0.5, an
			// empty tier2 gives 1 and 0, and the case below gives 0 and 1; both empty also gives 1
			// and 0.
			contentstier1layoutparams.weight = (!contentstier2empty) ? 0.5F : 1.0F;
			contentstier2layoutparams.weight = (!contentstier2empty) ? 0.5F : 0.0F;
			// Only when tier1 is empty and tier2 is not does tier2 take the whole width.
			if (contentstier1empty && !contentstier2empty) {
				contentstier1layoutparams.weight = 0.0F;
				contentstier2layoutparams.weight = 1.0F;
			}
			contentstier1frame.setLayoutParams(contentstier1layoutparams);
			contentstier2frame.setLayoutParams(contentstier2layoutparams);
		} catch (Exception x) { DBG.msg(x); }		
	}
	
	
	private boolean panel(final Class<Content> content) {		
		boolean wasalreadythere = false;
		try {
	    	final FragmentManager fragmentmanager = getSupportFragmentManager();
	    	FragmentTransaction fragmenttransaction;
	    	Fragment currentfragment;
	    	if (content != null) {	    		
	        	currentfragment = fragmentmanager.findFragmentById(R.id.panelfragment);
	        	// Returns true only when the exact class is already shown; a null class returns
	        	// false and commits nothing.
	        	wasalreadythere = currentfragment != null && currentfragment.getClass().equals(content);
	        	if (!wasalreadythere) {		        		
			        fragmenttransaction = fragmentmanager.beginTransaction();	        	
	        		fragmenttransaction.replace(R.id.panelfragment, content.newInstance());
	        		fragmenttransaction.disallowAddToBackStack();
			        fragmenttransaction.commit();
		        }	    		
			}
	    	fragmentmanager.executePendingTransactions();
		} catch (Exception x) { DBG.msg(x); }
		return wasalreadythere;		
	}
	
	
	private void scenarioformediumandsmallscreen(final Class<Content> panelcontent) {
		// Branches are chosen by exact class equality, so a subclass of any of these classes takes
		// the final else.
		if (CFHome.class.equals(panelcontent)) {
	    	Consolation.hideall();					
			// Home expands from contents or expansion mode, with expansion also scrolling back to
			// x 0; options mode is not expanded here, but the mode still becomes MODE_EXPANSION.
			switch (this.controller.queryMode()) {
		    	case WSS.MODE_CONTENTS:
					Configuration.expand(this, 1);
					break;
		    	case WSS.MODE_EXPANSION:
					Configuration.expand(this, 1);
					final View cpo = findViewById(R.id.cpo);
					cpo.scrollTo(0, 0);
		    		break;
			}
	    	this.controller.setMode(WSS.MODE_EXPANSION);
	    	this.controller.setEvent(0);
		} else if (CFArchives.class.equals(panelcontent)) {
	    	Consolation.hideall();					
	    	Consolation.gone(Consolation.contentsheader);
			Configuration.contract(this);
			this.controller.setMode(WSS.MODE_CONTENTS);
			this.controller.requestFocusContents();
	    	this.controller.setEvent(0);
		} else if (CFWof.class.equals(panelcontent)) {
	    	Consolation.hideall();					
	    	Consolation.gone(Consolation.contentsheader);
			Configuration.contract(this);
			this.controller.setMode(WSS.MODE_CONTENTS);
			this.controller.requestFocusContents();	    	
			Consolation.setBackground(this, R.drawable.ss_bg);
		} else if (CFFullScreenFeature.class.equals(panelcontent)) {
			Consolation.hideall();
	    	Consolation.gone(Consolation.contentshomebutton);
	    	Consolation.visible(Consolation.contentsbackbutton);
			Configuration.expand(this, 1);
			final View cpo = findViewById(R.id.cpo);
			cpo.scrollTo(0, 0);
			this.controller.queryMode();
		} else if (CFFavorites.class.equals(panelcontent)) {
	    	Consolation.hideall();
			Consolation.setBackground(this, R.drawable.ss_bg);
			Consolation.visible(Consolation.contentsbackbutton);
			Consolation.visible(Consolation.contentstier1contentbutton);
		} else {	    	
	    	Consolation.hideall();										
			// Unmatched panels label the medium and small content button with the panel class and
			// expand only when coming from contents mode.
			Consolation.setContentButtonText(this, (Button)findViewById(R.id.contentsmscontentbutton), panelcontent);			
			switch (this.controller.queryMode()) {
		    	case WSS.MODE_CONTENTS:
					Configuration.expand(this, 1);
					break;
			}
	    	this.controller.setMode(WSS.MODE_EXPANSION);	    	
		}			
	}	
	
	
	private void scenarioforlargescreen(final Class<Content> panelcontent) {		
		if (CFHome.class.equals(panelcontent)) {
	    	Consolation.hideall();					
			switch (this.controller.queryMode()) {
		    	case WSS.MODE_CONTENTS:
					Configuration.expand(this, 1);
					break;
		    	case WSS.MODE_EXPANSION:
					Configuration.expand(this, 1);
					final View cpo = findViewById(R.id.cpo);
					cpo.scrollTo(0, 0);
		    		break;
		    	// On large screens home from options mode expands with 2, unlike the medium and
		    	// small rules, which skip options mode.
		    	case WSS.MODE_OPTIONS:
					Configuration.expand(this, 2);
		    		break;
			}
	    	this.controller.setMode(WSS.MODE_EXPANSION);
	    	this.controller.setEvent(0);
		} else if (CFArchives.class.equals(panelcontent)) {
	    	Consolation.showall();					
	    	// Archive group "000" shows the home button; any other value, null included, shows the
	    	// back button.
	    	if ("000".equals(this.controller.queryArchiveGroup())) {
		    	Consolation.gone(Consolation.contentsbackbutton);
		    	Consolation.visible(Consolation.contentshomebutton);
	    	} else {
		    	Consolation.gone(Consolation.contentshomebutton);
		    	Consolation.visible(Consolation.contentsbackbutton);
	    	}
			switch (this.controller.queryMode()) {
		    	case WSS.MODE_CONTENTS:
		    		Consolation.invisible(Consolation.contentsrevealbutton);
		    		break;
		    	case WSS.MODE_EXPANSION:
					Configuration.expand(this, 1);
					final View cpo = findViewById(R.id.cpo);
					cpo.scrollTo(0, 0);
		    		break;
		    	// Options mode hides the options reveal button, then _revealoptions contracts the
		    	// layout, sets options mode and fixes the button set.
		    	case WSS.MODE_OPTIONS:
			    	Consolation.gone(Consolation.optionsrevealbutton);
		    		_revealoptions();
		    		break;
			}
			final View panelframe = findViewById(R.id.panelframe);
			panelframe.requestLayout();
	    	this.controller.setEvent(0);
		} else if (CFWof.class.equals(panelcontent)) {
	    	Consolation.showall();
	    	// Second-screen mode hides the back button; every other console mode hides the home
	    	// button.
	    	if (WSSController.instance.queryConsoleMode() == WSS.CONSOLE_MODE_SS)
		    	Consolation.gone(Consolation.contentsbackbutton);
	    	else
		    	Consolation.gone(Consolation.contentshomebutton);	    		
			switch (this.controller.queryMode()) {
		    	case WSS.MODE_CONTENTS:
		    		Consolation.invisible(Consolation.contentsrevealbutton);
		    		break;
		    	case WSS.MODE_EXPANSION:
					Configuration.expand(this, 1);
					final View cpo = findViewById(R.id.cpo);
					cpo.scrollTo(0, 0);
		    		break;
		    	case WSS.MODE_OPTIONS:
			    	Consolation.gone(Consolation.optionsrevealbutton);
		    		_revealoptions();
		    		break;
			}
			final View panelframe = findViewById(R.id.panelframe);
			panelframe.requestLayout();
	    	this.controller.setEvent(0);
			Consolation.setBackground(this, R.drawable.ss_bg);			
		} else if (CFFullScreenFeature.class.equals(panelcontent)) {
			Consolation.hideall();
	    	Consolation.gone(Consolation.contentshomebutton);
	    	Consolation.visible(Consolation.contentsbackbutton);
			switch (this.controller.queryMode()) {
		    	case WSS.MODE_EXPANSION:
					Configuration.expand(this, 1);
					final View cpo = findViewById(R.id.cpo);
					cpo.scrollTo(0, 0);
		    		break;
			}
			final View panelframe = findViewById(R.id.panelframe);
			panelframe.requestLayout();
		} else if (CFFavorites.class.equals(panelcontent)) {
	    	Consolation.hideall();
			Consolation.setBackground(this, R.drawable.ss_bg);
			Consolation.visible(Consolation.contentsbackbutton);
			Consolation.visible(Consolation.contentstier1contentbutton);
		}			
	}
}
