/*
 * Shows one of a set of in-app popups chosen by an integer id, either as a native layout or as an
 * HTML page from the app's assets in a WebView, and passes the user's choices to the controller.
 * show builds the dialog and registers this object for controller actions. button handles action
 * strings from native layouts, and redirect handles links clicked in the page; both can swap the
 * dialog's layout in place by changing id. A retry closes and reopens the connection, then counts
 * pulses until playback status is fresh or seven pulses pass. Leaving the popup usually first
 * sends the console to the sync or archive content.
 */
package fox.android.wss.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import fox.android.wss.Configuration;
import fox.android.wss.Content;
import fox.android.wss.R;
import fox.android.wss.WSS;
import fox.android.wss.WSSController;
import fox.android.wss.models.PlaybackStatus;
import fox.android.wss.models.Playlist;
import fox.android.wss.models.PlaylistManager;

import jargon.android.x.Actions;
import jargon.android.x.DBG;

public class PopupHelp implements DialogInterface.OnCancelListener, Actions.Receiver
{
	public static final int POPUP_HELP = 0;
	public static final int POPUP_SS_NOSYNC = 1;
	public static final int POPUP_SS_MANSYNC = 2;
	public static final int POPUP_SS_WIFIFAIL = 3;
	public static final int POPUP_SS_SYNC = 4;
	public static final int POPUP_WIFI_LOST = 5;
	public static final int POPUP_SS_NODISC1 = 6;
	public static final int POPUP_FLING_FAIL = 7;
	public static final int POPUP_MULTI_DISC = 8;
	public static final int POPUP_ARC_WIFI = 9;
	public static final int POPUP_ARC_NOWIFI = 10;
	public static final int POPUP_ARC_NODISC2 = 11;
	public static final int POPUP_ARC_SYNC = 12;
	public static final int POPUP_ARC_WIFIFAIL = 13;
	public static final int POPUP_GEN_SYNC = 14;
	public static final int POPUP_GEN_WIFIFAIL = 15;
	public static final int POPUP_SS_INSTRUCTIONS = 16;
	private static final String ACTION_CLOSE = "close";
	private static final String ACTION_MANUAL = "manual";
	private static final String ACTION_SYNCMOVIE = "sync";
	private static final String ACTION_THEATRICAL = "theatrical";
	private static final String ACTION_TRYAGAIN = "tryagain";
	private static final String ACTION_UNRATED = "unrated";
	private static final String REDIRECT_CLOSE = "close:///";
	private static final String REDIRECT_FLING = "fling:///";
	private static final String REDIRECT_ARCHIVE = "archive:///";
	private static final String REDIRECT_TRYAGAIN = "tryagain:///";
	private static final String REDIRECT_SYNCMOVIE = "sync:///";
	/**
	 * Id of the page now on screen. button switches on it, and it changes as the user moves from
	 * the no-sync page to the manual, instructions, sync or failure pages.
	 */
	private int id;
	/**
	 * Id of the page that started a pending retry, or POPUP_HELP when none is pending; pulses are
	 * only counted while it is above POPUP_HELP.
	 */
	private int tryagainid;
	/**
	 * Pulses counted since the last retry started; the seventh ends the retry as a failure.
	 */
	private int ticks;
	/**
	 * Keeps showfling from stacking a second overlay on the same dialog.
	 */
	private boolean flingshown;
	/**
	 * Set once this popup has navigated away or closed, so a later cancel does not also send the
	 * console to the sync content.
	 */
	private boolean gone;
	private Dialog dialog;
	private Activity activity;
	private ImageView flingoverlay;
	private ProgressDialog progress;
	/**
	 * Any touch on the fling overlay starts the fling animation, then passes the event on to the
	 * gesture detector.
	 */
	private final View.OnTouchListener ontouchlistener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			flinganim();
			return gesturedetector.onTouchEvent(event);
		}
	};
	private final GestureDetector.SimpleOnGestureListener gesturedetectorlistener = new GestureDetector.SimpleOnGestureListener()
	{
		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
		{
			flinganim();
			return true;
		}
	};
	private final GestureDetector gesturedetector = new GestureDetector(gesturedetectorlistener);
	
	/**
	 * Builds and shows the popup for helpid on hostActivity; failures are logged and swallowed. If
	 * a popup is already open, the call only cancels it and shows nothing, so the caller has to
	 * call again.
	 */
	public void show(Activity hostActivity, int helpid)
	{
		try
		{
			DBG.msg("HELP ID: " + helpid);
			
			boolean large = Configuration.getScreenSize() == 1;
			
			if(dialog != null)
			{
				onCancel(dialog);
			}
			else
			{
				flingshown = false;
				gone = false;
				tryagainid = POPUP_HELP;
				// activity must be set before getPathForId, which reads resource strings through
				// it.
				activity = hostActivity;
				String path = getPathForId(helpid);
				
				// Ids with no page, such as POPUP_SS_MANSYNC, POPUP_MULTI_DISC and
				// POPUP_SS_INSTRUCTIONS, show nothing from here.
				if(path != null)
				{
					dialog = new Dialog(activity, R.style.transparent);
					
					// For the native-layout cases the asset path only serves as the gate above;
					// that page is never loaded.
					switch(helpid)
					{
						case POPUP_SS_NOSYNC:
						{
							dialog.setContentView(large ? R.layout.popup_ss_nosync : R.layout.popup_ss_nosync_ms);
							break;
						}
						case POPUP_WIFI_LOST:
						case POPUP_GEN_WIFIFAIL:
						{
							dialog.setContentView(large ? R.layout.popup_wifi_lost : R.layout.popup_wifi_lost_ms);
							break;
						}
						default:
						{
							if(Configuration.isLargeScreen())
								dialog.setContentView(R.layout.popuphelp);
							else
								dialog.setContentView(R.layout.popuphelp_ms);
							
							WebView webview = (WebView) dialog.findViewById(R.id.webvieww);
							
							// Links clicked in the page go through redirect, which turns custom
							// schemes into actions; returning false lets the WebView load the link
							// itself.
							webview.setWebViewClient(new WebViewClient()
							{
								@Override
								public boolean shouldOverrideUrlLoading(WebView view, String wurl)
								{
									return redirect(view, wurl);
								}
							});
							
							// The tag carries the id to scaleAndPad and redirect, which only
							// receive the view.
							webview.setTag(Integer.valueOf(helpid));
							webview.loadUrl("file:///android_asset/" + path);
							// A zero color is fully transparent, so the transparent dialog style
							// shows behind the page.
							webview.setBackgroundColor(0);
							scaleAndPad(webview, large);
						}
					}
					
					id = helpid;
					// Registered against the dialog's context so that action() receives pulses and
					// button presses while the dialog is up; close unregisters with the same
					// context.
					Actions.register(dialog.getContext(), this);
					// An outside touch does not close the popup; only cancelling, a button or a
					// page link does.
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnCancelListener(this);
					dialog.show();
				}
			}
		}
		catch(Exception x)
		{
			DBG.msg(x);
		}
	}
	
	/**
	 * Cancelling falls back to the sync content unless the popup has already navigated away.
	 */
	@Override
	public void onCancel(DialogInterface dialogInterface)
	{
		if(!gone)
			gosyncmovie();
		
		close();
	}
	
	/**
	 * Receives controller actions: pulses drive a pending retry, and a pop-help action hands over
	 * the pressed button's action string from the controller.
	 */
	@Override
	public void action(int action)
	{
		try
		{
			switch(action)
			{
				case WSS.ACTION_PULSE:
				{
					if(tryagainid > POPUP_HELP)
						pulse();
					
					break;
				}
				case WSS.ACTION_POP_HELP:
				{
					button(WSSController.instance.queryPopHelp());
					break;
				}
			}
		}
		catch(Exception x)
		{
			DBG.msg(x);
		}
	}
	
	/**
	 * Setting gone first means the onCancel that dialog.cancel() triggers skips the navigation and
	 * only closes. activity is released too, so show must set it again before it looks up a path.
	 */
	private void close()
	{
		gone = true;
		
		try
		{
			if(dialog != null)
			{
				Actions.unregister(dialog.getContext(), this);
				dialog.cancel();
				dialog.dismiss();
				dialog = null;
			}
			
			activity = null;
		}
		catch(Exception x)
		{
			DBG.msg(x);
		}
	}
	
	/**
	 * Sets the initial zoom as a percentage so the page width fits the view's layout width: the
	 * width divided by pagewidth, times 82 on small screens or 95 on large ones, truncated. For
	 * example, a 600-pixel layout showing a 768-wide page on a small screen gives 600 / 768 * 82 =
	 * 64.06, so the zoom is 64.
	 */
	private static void scaleAndPad(WebView view, boolean large)
	{
		int tag = -1;
		
		// A missing or non-Integer tag leaves -1, which takes the 768 width.
		if(view.getTag() instanceof Integer)
			tag = (Integer) view.getTag();
		
		final int pagewidth;
		
		if(tag == POPUP_HELP)
			pagewidth = 953;
		else
			pagewidth = 768;
		
		// fit the page width into the view
		if(!large)
		{
			// The layout must give the WebView a fixed pixel width, because the scale is computed
			// from it.
			double val = (double) view.getLayoutParams().width / pagewidth * 82;
			view.setInitialScale((int) val);
		}
		else
		{
			double val = (double) view.getLayoutParams().width / pagewidth * 95;
			view.setInitialScale((int) val);
		}
		
		DBG.msg("WEBVIEW WIDTH:" + view.getLayoutParams().width);
	}
	
	/**
	 * Maps an id to an asset path under the help or dialog directory named in string resources.
	 * Ids with no page return null, which makes show do nothing. The three sync ids share one
	 * page, and the three wifi-fail ids share another.
	 */
	private String getPathForId(int helpid)
	{
		String helppath;
		String filename;
		
		if(Configuration.isLargeScreen())
			helppath = activity.getResources().getString(R.string.helppath) + "index.html";
		else
			helppath = activity.getResources().getString(R.string.helppathphone) + "index.html";
		
		String dialogpath = activity.getResources().getString(R.string.dialogpath);
		
		switch(helpid)
		{
			case POPUP_HELP:
				filename = helppath;
				break;
			case POPUP_SS_NOSYNC:
				filename = dialogpath +"syncintro_nosync.html";
				break;
			case POPUP_WIFI_LOST:
				filename = dialogpath + "gen_connectionlost.html";
				break;
			case POPUP_FLING_FAIL:
				filename = dialogpath + "gen_flingfail.html";
				break;
			case POPUP_SS_NODISC1:
				filename = dialogpath + "syncintro_nodisc1.html";
				break;
			case POPUP_ARC_WIFI:
				filename = dialogpath + "arcintro_flickdemo.html";
				break;
			case POPUP_ARC_NOWIFI:
				filename = dialogpath + "arcintro_nosync.html";
				break;
			case POPUP_ARC_NODISC2:
				filename = dialogpath + "arcintro_nodisc2.html";
				break;
			case POPUP_ARC_SYNC:
			case POPUP_SS_SYNC:
			case POPUP_GEN_SYNC:
				filename = dialogpath + "syncintro_wifisuccess.html";
				break;
			case POPUP_SS_WIFIFAIL:
			case POPUP_ARC_WIFIFAIL:
			case POPUP_GEN_WIFIFAIL:
				filename = dialogpath + "syncintro_wififail.html";
				break;
			default:
				filename = null;
		}
		
		return filename;
	}
	
	/**
	 * Handles an action string for the page named by id. Actions that leave the popup call
	 * gosyncmovie before close, so the console is already switched when the dialog goes. Actions
	 * that move on replace the dialog's layout in place and change id, so the next press is read
	 * against the new page.
	 */
	private void button(String action)
	{
		int layout;
		
		switch(id)
		{
			case POPUP_SS_NOSYNC:
				// action must not be null; an exception here is caught and logged in action().
				if(action.equals(ACTION_CLOSE))
				{
					gosyncmovie();
					close();
				}
				else if(action.equals(ACTION_MANUAL))
				{
					id = POPUP_SS_MANSYNC;
					dialog.setContentView(Configuration.isLargeScreen() ? R.layout.popup_ss_manual : R.layout.popup_ss_manual_ms);
				}
				else if(action.equals(ACTION_SYNCMOVIE))
				{
					// If the controller already reports sync, the popup closes into the sync
					// content; otherwise a retry starts.
					if(WSSController.instance.isSync())
					{
						gosyncmovie();
						close();
					}
					else
					{
						tryagain();
					}
				}
				break;
			case POPUP_SS_MANSYNC:
			{
				
				if(action.equals(ACTION_CLOSE))
				{
					gosyncmovie();
					close();
				}
				else if(action.equals(ACTION_UNRATED))
				{
					// Both manual choices ask the controller for the matching manual mode and then
					// show the same instructions page.
					WSSController.instance.requestManualSyncFeature(WSS.MANUAL_MODE_UNRATED);
					id = POPUP_SS_INSTRUCTIONS;
					layout = R.layout.popup_ss_instructions;
					
					if(!Configuration.isLargeScreen()) layout = R.layout.popup_ss_instructions_ms;
					
					dialog.setContentView(layout);
				}
				else if(action.equals(ACTION_THEATRICAL))
				{
					WSSController.instance.requestManualSyncFeature(WSS.MANUAL_MODE_THEATRICAL);
					id = POPUP_SS_INSTRUCTIONS;
					layout = R.layout.popup_ss_instructions;
					
					if(!Configuration.isLargeScreen()) layout = R.layout.popup_ss_instructions_ms;
					
					dialog.setContentView(layout);
				}
				
				break;
			}
			
			case POPUP_SS_WIFIFAIL:
				if(action.equals(ACTION_TRYAGAIN))
				{
					tryagain();
				}
				else
				{
					gosyncmovie();
					close();
				}
				break;
			case POPUP_SS_SYNC:
				if(action.equals(ACTION_CLOSE))
				{
					gosyncmovie();
					close();
				}
				break;
			// These connection pages close without switching content.
			case POPUP_WIFI_LOST:
			case POPUP_GEN_WIFIFAIL:
				if(action.equals(ACTION_TRYAGAIN))
					tryagain();
				else
					close();
				break;
			case POPUP_SS_INSTRUCTIONS:
				// Only close turns manual mode off; any other action keeps it on and still leaves
				// for the sync content.
				if(action.equals(ACTION_CLOSE))
				{
					WSSController.instance.setManualMode(false);
				}
				
				gosyncmovie();
				close();
				break;
			// Other pages, including those shown as HTML, only know try again; any other action
			// closes.
			default:
				if(action.equals(ACTION_TRYAGAIN))
				{
					tryagain();
				}
				else
				{
					close();
				}
		}
	}
	
	private boolean redirect(WebView view, String wurl)
	{
		boolean redirected;
		
		if(REDIRECT_CLOSE.equals(wurl))
		{
			close();
			redirected = true;
		}
		else if(REDIRECT_SYNCMOVIE.equals(wurl))
		{
			Integer webid = -1;	
			
			if(view.getTag() instanceof Integer)
				webid = (Integer) view.getTag();
			
			// Choosing sync from the no-sync page also asks the controller for manual sync before
			// leaving.
			if(webid.intValue() == POPUP_SS_NOSYNC)
				WSSController.instance.requestManualSync(1);
			
			gosyncmovie();
			close();
			redirected = true;
		}
		else if(REDIRECT_ARCHIVE.equals(wurl))
		{
			goarchive();
			close();
			redirected = true;
		}
		else if(REDIRECT_TRYAGAIN.equals(wurl))
		{
			// A retry keeps the popup open; its result arrives later through pulses.
			tryagain();
			redirected = true;
		}
		else if(REDIRECT_FLING.equals(wurl))
		{
			showfling();
			redirected = true;
		}
		else if(wurl.contains("http://"))
		{
			WSSController.instance.requestLaunchBrowser(wurl);
			redirected = true;
		}
		else
		{
			redirected = false;
		}
		
		return redirected;
	}
	
	/**
	 * If playback status is already fresh, the sync page shows at once. Otherwise this records the
	 * page that asked, resets the pulse count, shows a progress spinner, closes the controller's
	 * talk channel and reopens it two seconds later on this thread's looper, while pulse watches
	 * for a fresh status.
	 */
	private void tryagain()
	{
		try
		{
			PlaybackStatus status = WSSController.instance.queryPlaybackStatus();
			
			if(status != null && status.fresh())
			{
				connected();
			}
			else
			{
				tryagainid = id;
				ticks = 0;
				// The spinner is built on the dialog's context, so a dialog must be open when a
				// retry starts.
				progress = new ProgressDialog(dialog.getContext(), R.style.transparent);
				progress.show();
				WSSController.instance.requestCloseTalk();
				
				Runnable runnable = new Runnable()
				{
					@Override
					public void run()
					{
						WSSController.instance.requestOpenTalk();
					}
				};
				
				new Handler().postDelayed(runnable, 2000);
			}
		}
		catch(Exception x)
		{
			DBG.msg(x);
		}
	}
	
	/**
	 * Runs on each controller pulse during a retry. Pulses 1 to 6 check the status; at pulse 7
	 * stoptrying shows the failure page.
	 */
	private void pulse()
	{
		ticks++;
		
		if(ticks > 6)
		{
			stoptrying();
		}
		else
		{
			PlaybackStatus status = WSSController.instance.queryPlaybackStatus();
			
			if(status != null && status.fresh())
				connected();
		}
	}
	
	/**
	 * Ends a retry with success: dismisses the spinner, clears the pending retry so later pulses
	 * are ignored, and swaps to the sync page, whose buttons are then read as POPUP_SS_SYNC.
	 */
	private void connected()
	{
		if(progress != null) progress.dismiss();
		
		id = POPUP_SS_SYNC;
		tryagainid = POPUP_HELP;
		
		if(Configuration.isLargeScreen())
			dialog.setContentView(R.layout.popup_ss_sync);
		else
			dialog.setContentView(R.layout.popup_ss_sync_ms);
	}
	
	/**
	 * Ends a retry with failure and shows the wifi-fail page, where try again can start another
	 * round.
	 */
	private void stoptrying()
	{
		try
		{
			if(progress != null) progress.dismiss();
			
			id = POPUP_SS_WIFIFAIL;
			tryagainid = POPUP_HELP;
			
			if(Configuration.isLargeScreen())
				dialog.setContentView(R.layout.popup_ss_wififail);
			else
				dialog.setContentView(R.layout.popup_ss_wififail_ms);
		}
		catch(Exception x)
		{
			DBG.msg(x);
		}
	}
	
	/**
	 * Lays an image over the whole dialog content, at most once per show; touching or flinging it
	 * runs flinganim.
	 */
	private void showfling()
	{
		if(!flingshown)
		{
			try
			{
				flingshown = true;
				flingoverlay = new ImageView(dialog.getContext());
				flingoverlay.setImageResource(R.drawable.flick_overlay);
				flingoverlay.setScaleType(ImageView.ScaleType.CENTER);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				dialog.addContentView(flingoverlay, params);
				flingoverlay.setOnTouchListener(ontouchlistener);
			}
			catch(Exception x)
			{
				DBG.msg(x);
			}
		}
	}
	
	/**
	 * Marks the popup gone, then asks the controller for archive console mode and for the archive
	 * content class, loaded by name, in the panel slot. If the class lookup fails, the error is
	 * logged and no request is made.
	 */
	private void goarchive()
	{
		gone = true;
		
		try
		{
			@SuppressWarnings("unchecked")
			Class<Content> content = (Class<Content>) Class.forName("fox.android.wss.CFArchives");
			WSSController.instance.requestConsoleMode(WSS.CONSOLE_MODE_ARCHIVE);
			WSSController.instance.requestContent("panel", content);
		}
		catch(Exception x)
		{
			DBG.msg(x);
		}
	}
	
	/**
	 * Same as goarchive, but switches to sync console mode and the sync content class.
	 */
	private void gosyncmovie()
	{
		gone = true;
		
		try
		{
			@SuppressWarnings("unchecked")
			Class<Content> sscontent = (Class<Content>) Class.forName("fox.android.wss.CFWof");
			WSSController.instance.requestConsoleMode(WSS.CONSOLE_MODE_SS);
			WSSController.instance.requestContent("panel", sscontent);
		}
		catch(Exception x)
		{
			DBG.msg(x);
		}
	}
	
	/**
	 * Acts only when the playlist named App Flick Screen exists. It messages that playlist through
	 * the controller, then slides the overlay up 500 pixels over 800 ms and, once the slide has
	 * run, switches to the archive and closes. Without an overlay it switches at once.
	 */
	private void flinganim()
	{
		try
		{
			Playlist playlist = PlaylistManager.instance.getPlaylist("App Flick Screen");
			
			if(playlist != null)
			{
				WSSController.instance.requestMessagePlaylist(playlist.playlistid, 0L);
				TranslateAnimation fling = new TranslateAnimation(0, 0, 0, -500);
				fling.setDuration(800);
				fling.setFillAfter(false);
				
				if(flingoverlay != null)
				{
					flingoverlay.startAnimation(fling);
					
					Runnable runnable = new Runnable()
					{
						@Override
						public void run()
						{
							goarchive();
							close();
						}
					};
					
					flingoverlay.postDelayed(runnable, 800);
				}
				else
				{
					goarchive();
					close();
				}
			}
		}
		catch(Exception x)
		{
			DBG.msg(x);
		}
	}
}
