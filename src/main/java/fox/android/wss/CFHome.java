/*
 * onCreateView inflates home, then adds the part that fits the screen size inside it.
 */
package fox.android.wss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The home panel: the film's still with the ways into the app (archives, sync with the movie),
 * the store banner and the demo link, as the screen's size wants them.
 */
public class CFHome extends Content
{
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		ViewGroup home = (ViewGroup)inflater.inflate( R.layout.home, container, false );
		// With home as the root and no attach flag, the second layout is attached as a child of
		// home.
		inflater.inflate( Configuration.isLargeScreen() ? R.layout.homevideo : R.layout.homevideo_ms, home );
		return home;
	}
}
