/*
 * Static state that configure() fills and every other method reads. configure() must be called
 * before contract, expand or sw(), and again whenever the display changes, because nothing here
 * reads the screen again on its own. contract and expand only set layout widths on the three
 * frames, and they do not touch visibility.
 */
package fox.android.wss;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * The console's screen configuration: the size class of the screen (1 large, 2 medium, 3 small,
 * from its smallest width against R.integer.screenthreshold*) and the width of the side panes
 * (contents, options): R.integer.sidepercentage of the screen's width, at least the
 * R.integer.sideminimum* of the size class, in dp. Contracting shows a side pane beside the panel;
 * expanding gives the panel the whole width.
 */
public class Configuration
{
	/**
	 * Stays at large until configure runs.
	 */
	private static int screensize = 1;
	private static int screenwidth;
	private static int sidewidth;

	/** reads the screen of the console */
	static void configure( Console console )
	{
		Resources resources = console.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		int smallestwidth = resources.getConfiguration().smallestScreenWidthDp;
		// The smallest width is compared in dp. For example, with thresholds of 600 and 720, a
		// 540dp screen is small (3), a 650dp screen is medium (2) and an 800dp screen is large
		// (1).
		if( smallestwidth < resources.getInteger( R.integer.screenthresholdsmall ) )
			screensize = 3;
		else if( smallestwidth < resources.getInteger( R.integer.screenthresholdmedium ) )
			screensize = 2;
		else
			screensize = 1;
		int minimum = resources.getInteger( screensize == 1 ? R.integer.sideminimumlarge : screensize == 2 ? R.integer.sideminimummedium : R.integer.sideminimumsmall );
		screenwidth = metrics.widthPixels;
		// The percentage of the pixel width is compared with the minimum converted from dp to
		// pixels, and the larger one wins. For example, 1280px at 25% gives 320px, while a 300dp
		// minimum at density 1.5 gives 450px, so the pane is 450px wide.
		sidewidth = Math.max( screenwidth * resources.getInteger( R.integer.sidepercentage ) / 100, Math.round( minimum * metrics.density ) );
	}

	public static int getScreenSize() { return screensize; }

	public static boolean isLargeScreen() { return screensize == 1; }

	public static boolean isMediumScreen() { return screensize == 2; }

	public static boolean isSmallScreen() { return screensize == 3; }

	/** the width of a side pane, in pixels */
	static int sw() { return sidewidth; }

	/** both side panes beside the panel; the console's scroll shows one of them */
	static void contract( Console console )
	{
		width( console, R.id.contentsframe, sidewidth );
		// The panel and one side pane together fill exactly the screen's width.
		width( console, R.id.panelframe, screenwidth - sidewidth );
		width( console, R.id.optionsframe, sidewidth );
	}

	/** the panel over the whole width, the side pane given (1 contents, 2 options) folded away */
	static void expand( Console console, int side )
	{
		// Any other value of side, such as 0, folds neither pane.
		width( console, R.id.contentsframe, side == 1 ? 0 : sidewidth );
		width( console, R.id.panelframe, screenwidth );
		width( console, R.id.optionsframe, side == 2 ? 0 : sidewidth );
	}

	private static void width( Console console, int id, int width )
	{
		View view = console.findViewById( id );
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Setting the params back asks for a new layout; changing the width field alone would not.
		params.width = width;
		view.setLayoutParams( params );
	}

	private Configuration() { }
}
