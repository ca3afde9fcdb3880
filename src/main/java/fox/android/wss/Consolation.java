/*
 * Keeps static handles to the console's controls. initialize looks them up once, and the rest of
 * the console then shows, hides or relabels them. Every other method assumes initialize has
 * already run on the current console, because the views belong to that activity. wsyncstatus reads
 * the controller's playback status and draws the resulting level on the indicator's background
 * drawable. It then lets a registered Idiosyncracy redraw, and notifies the controller only when
 * the level has changed.
 */
package fox.android.wss;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import fox.android.wss.models.PlaybackStatus;

import java.util.Arrays;

/**
 * The console's own controls: the header buttons of the contents, the reveal and conceal buttons
 * beside the panel, the options header, the background, and the sync indicator with its three
 * states (not connected, connected and not synced, synced).
 */
public class Consolation
{
	/** a view that shows the sync indicator and must redraw when it changes */
	public interface Idiosyncracy
	{
		void dirty();
	}

	static View contentsheader;
	static View contentshomebutton;
	static View contentsbackbutton;
	static Button contentstier1contentbutton;
	static Button contentstier2contentbutton;
	static View contentsrevealbutton;
	static View optionsrevealbutton;
	static View optionsconcealbutton;
	static Button optionsheaderbutton;
	/** set by the view that holds it: the console's own or the pick list's */
	static View syncstatusindicator;
	/**
	 * Null until a view registers itself; initialize resets it.
	 */
	static Idiosyncracy idiosyncracy;
	private static ImageView background;
	/** the level the indicator last showed */
	private static int shown;

	static void initialize( Console console )
	{
		contentsheader = console.findViewById( R.id.contentsheader );
		contentshomebutton = console.findViewById( R.id.contentshomebutton );
		contentsbackbutton = console.findViewById( R.id.contentsbackbutton );
		contentstier1contentbutton = (Button)console.findViewById( R.id.contentstier1contentbutton );
		contentstier2contentbutton = (Button)console.findViewById( R.id.contentstier2contentbutton );
		contentsrevealbutton = console.findViewById( R.id.contentsrevealbutton );
		optionsrevealbutton = console.findViewById( R.id.optionsrevealbutton );
		optionsconcealbutton = console.findViewById( R.id.optionsconcealbutton );
		optionsheaderbutton = (Button)console.findViewById( R.id.optionsheaderbutton );
		syncstatusindicator = console.findViewById( R.id.syncstatusindicator );
		// Clears any listener left over from an earlier console and starts the indicator at "not
		// connected", so a first wsyncstatus that also gives level 0 sends no notice.
		idiosyncracy = null;
		shown = 0;
		background = (ImageView)console.findViewById( R.id.console_bg );
	}

	static void visible( View view ) { view.setVisibility( View.VISIBLE ); }

	static void invisible( View view ) { view.setVisibility( View.INVISIBLE ); }

	static void gone( View view ) { view.setVisibility( View.GONE ); }

	/** the navigation and reveal controls gone, for a panel that takes the screen */
	static void hideall()
	{
		// This list includes the options conceal button, which showall does not bring back.
		for( View view : new View[] { contentshomebutton, contentsbackbutton, contentstier1contentbutton, contentstier2contentbutton, contentsrevealbutton, optionsrevealbutton, optionsconcealbutton } )
			gone( view );
	}

	/** the navigation and reveal controls shown */
	static void showall()
	{
		for( View view : new View[] { contentshomebutton, contentsbackbutton, contentstier1contentbutton, contentstier2contentbutton, contentsrevealbutton, optionsrevealbutton } )
			visible( view );
	}

	static void setBackground( Console console, int drawableid )
	{
		// Changes the image that initialize found, so initialize must have run first.
		background.setImageResource( drawableid );
	}

	/** the button names its content, as the customize list does; an empty tier asks to be customized */
	static void setContentButtonText( Console console, Button button, Class<Content> content )
	{
		// customizecontents holds class names, and customizeitems holds their labels at the same
		// index. For example, a class at index 2 of the first array gets item 2 of the second
		// array as its text.
		int index = Arrays.asList( console.getResources().getStringArray( R.array.customizecontents ) ).indexOf( content.getName() );
		// A class found in neither array, and not the empty or customize content, leaves the
		// button's text as it was.
		if( index >= 0 )
			button.setText( console.getResources().getStringArray( R.array.customizeitems )[index] );
		else if( CFEmpty.class.equals( content ) || CFCustomize.class.equals( content ) )
			button.setText( R.string.press_to_customize );
	}

	/**
	 * shows the player link's state on the sync indicator: level 0 not connected, 1 connected, 2 synced;
	 * a new level is announced (3056)
	 */
	static void wsyncstatus()
	{
		PlaybackStatus status = WSSController.instance.queryPlaybackStatus();
		// A stale status, or one never received, gives level 0. A fresh status gives 2 only when
		// sync is on and its playlist is a feature playlist; otherwise it gives 1.
		int level = !status.fresh() ? 0 : WSSController.instance.isSync() && WSSController.instance.isFeaturePlaylist( status.playlistID ) ? 2 : 1;
		if( syncstatusindicator != null )
			syncstatusindicator.getBackground().setLevel( level );
		if( idiosyncracy != null )
			idiosyncracy.dirty();
		// The comparison happens before shown is updated, so the controller hears only about
		// changes, including the first move away from 0.
		if( level != shown )
			WSSController.instance.notifySyncStateChange();
		shown = level;
	}

	private Consolation() { }
}
