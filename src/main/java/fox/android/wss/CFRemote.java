/*
 * Shows the remote-control screen and keeps its play button image in step with the playback rate.
 * On screen sizes other than 1, back restores the panel content saved as the full-screen source.
 * Screen size 1 uses R.layout.remote; other sizes wrap remote_ms inside contents_ms. Actions are
 * received between onResume and onPause; ACTION_PLAYBACK_RATE and ACTION_BACK are handled and all
 * others are ignored.
 */
package fox.android.wss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import jargon.android.x.Actions;
import jargon.android.x.DBG;

public class CFRemote extends Content implements Actions.Receiver
{
	
// ------------------------------------------------------------------------------
// public section
// ------------------------------------------------------------------------------

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view;

		if (Configuration.getScreenSize() == 1)
		{
			view = inflater.inflate(R.layout.remote, container, false);
		}
		else
		{
			view = inflater.inflate(R.layout.contents_ms, container, false);
			ViewGroup root = (ViewGroup) view.findViewById(R.id.contentsmsframe);
			inflater.inflate(R.layout.remote_ms, root);
		}

		return view;
	}

	public void onResume()
	{
		super.onResume();

		Actions.register(getActivity(), this);
	}

	public void action(int action)
	{
		switch (action)
		{
			case WSS.ACTION_PLAYBACK_RATE:
				ratechange();
				break;
			case WSS.ACTION_BACK:
				back();
				break;
		}
	}

	public void onPause()
	{
		super.onPause();

		Actions.unregister(getActivity(), this);
	}

// ------------------------------------------------------------------------------
// private section
// ------------------------------------------------------------------------------

	private void ratechange()
	{
		// The button update runs as a post on the view; it is skipped when the view no longer
		// exists.
		Runnable action = new Runnable()
		{
			public void run()
			{
				try
				{
					float featurerate = WSSController.instance.queryPlaybackRate();
					ImageButton remoteplaybutton = (ImageButton) getView().findViewById(R.id.remoteplaybutton);

					if (Configuration.isLargeScreen())
					{
						// A rate of exactly 0 shows the play image and any other rate the pause
						// image. Large screens use the plain images, others the _ms versions.
						remoteplaybutton.setImageResource(featurerate == 0f ? R.drawable.remote_play : R.drawable.remote_pause);
					}
					else
					{
						remoteplaybutton.setImageResource(featurerate == 0f ? R.drawable.remote_play_ms : R.drawable.remote_pause_ms);
					}
				}
				catch (Exception x)
				{
					DBG.msg(x);
				}
			}
		};

		View view = getView();
		if (view != null)
		{
			view.post(action);
		}
	}

	private static void back()
	{
		try
		{
			if (Configuration.getScreenSize() != 1)
			{
				// CFPick.oncontent saved this source before this content was loaded.
				Class<Content> content = WSSController.instance.queryFullScreenSource();
				WSSController.instance.requestContent("panel", content);
			}
		}
		catch (Exception x)
		{
			DBG.msg(x);
		}
	}

}
