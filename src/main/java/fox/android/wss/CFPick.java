/*
 * Shows a fixed pick list whose rows are a home/back button, a sync control, options and content
 * entries, and routes taps either to navigation or to loading the content class named for that row
 * into the "panel" area. prepare builds the row labels and class names from resources when the
 * view is created. onResume, and the Actions events ACTION_CONTENT, ACTION_ARCHIVE_GROUP and
 * ACTION_SYNCSTATE_CHANGE, call refresh. refresh reads the console mode from WSSController,
 * rewrites the SSDC row, sets the adapter to home or back mode and redraws the list.
 */
package fox.android.wss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import fox.android.wss.cmd.CHome;
import fox.android.wss.models.PlaybackStatus;

import jargon.android.x.Actions;
import jargon.android.x.Circumstance;
import jargon.android.x.DBG;

import java.util.ArrayList;
import java.util.Collections;

public class CFPick extends Content implements AdapterView.OnItemClickListener, Actions.Receiver, Consolation.Idiosyncracy
{
	
// -----------------------------------------------------------------------------
// public section
// -----------------------------------------------------------------------------

	static final int HMBK = 0;
	/**
	 * Together with HMBK at 0, these are list positions shared with CFPickAdapter, which uses them
	 * to choose each row's decoration.
	 */
	static final int SYNC = 1;
	static final int OPTS = 2;
	static final int SSDC = 3;
	
// -----------------------------------------------------------------------------
// private section
// -----------------------------------------------------------------------------

	private ListView list;
	/**
	 * Parallel arrays from R.array.pickitems and R.array.pickcontents: position n holds the row's
	 * label and the fully qualified class name that oncontent loads for it. Both start empty, so
	 * they are not null before prepare runs.
	 */
	private String[] items = new String[0];
	private String[] contents = new String[0];
	/**
	 * Backing list handed to the adapter; replacing an entry with set() changes the shown row once
	 * notifyDataSetChanged runs, while items keeps the old text.
	 */
	private ArrayList<String> alist;
	private CFPickAdapter adapter;

// ------------------------------------------------------------------------------
// public section
// ------------------------------------------------------------------------------

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.pick, container, false);
		// Only a ListView root is wired up; with any other root, list, alist and adapter stay
		// null.
		if (view instanceof ListView)
		{
			list = (ListView) view;
			Consolation.idiosyncracy = this;
			prepare();
		}
		return view;
	}

	public void onResume()
	{
		super.onResume();

		try
		{
			// In SS and archive modes the SSDC row gets the second_screen label and points at
			// CFSecondScreen; other modes keep what prepare loaded.
			switch (WSSController.instance.queryConsoleMode())
			{
				case WSS.CONSOLE_MODE_SS:
				{
					alist.set(SSDC, WSSApplication.instance.getResources().getString(R.string.second_screen));
					contents[SSDC] = "fox.android.wss.CFSecondScreen";
					adapter.notifyDataSetChanged();
					break;
				}
				case WSS.CONSOLE_MODE_ARCHIVE:
				{
					alist.set(SSDC, WSSApplication.instance.getResources().getString(R.string.second_screen));
					contents[SSDC] = "fox.android.wss.CFSecondScreen";
					adapter.notifyDataSetChanged();
					break;
				}
			}

			refresh();
		}
		catch (Exception x)
		{
			// Any failure here, including a null alist or adapter, goes to DBG.msg, and
			// registration below still happens.
			DBG.msg(x);
		}

		// Paired with unregister in onPause, so actions are received during the resumed period.
		Actions.register(getActivity(), this);
	}

	/**
	 * Taps on disabled rows are ignored; adjust_ssdc disables the SSDC row in archive mode.
	 * Position 0 goes home or back and 1 handles sync. Every other position, such as 2 for OPTS,
	 * loads the class named in contents[position].
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (view.isEnabled())
		{
			try
			{
				switch (position)
				{
					case HMBK:
					{
						onhmbk();
						break;
					}
					case SYNC:
					{
						onsync();
						break;
					}
					default:
					{
						oncontent(position);
						break;
					}
				}
			}
			catch (Exception x)
			{
				DBG.msg(x);
			}
		}
	}

	public void action(int action)
	{
		switch (action)
		{
			case WSS.ACTION_CONTENT:
			case WSS.ACTION_ARCHIVE_GROUP:
			case WSS.ACTION_SYNCSTATE_CHANGE:
				refresh();
				break;
			default:
				break;
		}
	}

	/**
	 * Forces every visible row to be redrawn, so CFPickAdapter.getView re-reads the mode and
	 * console state; does nothing while list is null.
	 */
	public void dirty()
	{
		try
		{
			if (list != null)
			{
				list.refreshDrawableState();
				list.invalidate();
				list.invalidateViews();
			}
		}
		catch (Exception x)
		{
			DBG.msg(x);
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

	private void prepare()
	{
		try
		{
			items = getResources().getStringArray(R.array.pickitems);
			contents = getResources().getStringArray(R.array.pickcontents);

			// The first three labels are blanked, so the home/back, sync and options rows show
			// only their images or indicator.
			items[0] = "";
			items[1] = "";
			items[2] = "";

			alist = new ArrayList<String>();
			Collections.addAll(alist, items);
			// The adapter sizes its view cache from alist here, so the row count is fixed from
			// this point.
			list.setAdapter(adapter = new CFPickAdapter(getActivity(), alist));
			list.setOnItemClickListener(this);
		}
		catch (Exception x)
		{
			DBG.msg(x);
		}
	}

	private void onhmbk()
	{
		if (adapter != null)
		{
			// refresh sets MODE_BACK only in archive mode when CFWof or CFFavorites is in the
			// panel; otherwise the mode is MODE_HOME.
			int mode = adapter.getMode();
			switch (mode)
			{
				case CFPickAdapter.MODE_HOME:
				{
					CHome chome = new CHome();
					chome.invoke(new Circumstance(0, "", 0));
					break;
				}
				case CFPickAdapter.MODE_BACK:
				{
					// Posted to the view's queue, so the mode and content requests run after this
					// click handler returns. Archive mode is requested before CFArchives is loaded
					// into the panel.
					Runnable action = new Runnable()
					{
						@SuppressWarnings("unchecked")
						public void run()
						{
							try
							{
								Class<Content> content;

								content = (Class<Content>) Class.forName("fox.android.wss.CFArchives");

								WSSController.instance.requestConsoleMode(WSS.CONSOLE_MODE_ARCHIVE);
								WSSController.instance.requestContent("panel", content);
							}
							catch (Exception x)
							{
								DBG.msg(x);
							}
						}
					};
					getView().post(action);
					break;
				}
			}
		}
	}

	/**
	 * Acts only when playback status is present and fresh, the console is in SS mode and the
	 * status' playlist is a feature playlist. When already synced it calls requestToggleSync;
	 * otherwise it asks for the sync popup.
	 */
	private static void onsync()
	{
		PlaybackStatus playbackstatus = WSSController.instance.queryPlaybackStatus();
		if (playbackstatus != null && playbackstatus.fresh())
		{
            boolean ssmode = WSSController.instance.queryConsoleMode() == WSS.CONSOLE_MODE_SS;
            boolean featureplaylist = WSSController.instance.isFeaturePlaylist(playbackstatus.playlistID);
            if (ssmode && featureplaylist)
			{
				if (WSSController.instance.isSync())
				{
					WSSController.instance.requestToggleSync();
				}
				else
				{
					WSSController.instance.requestSyncPopup();
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void oncontent(int position)
		throws ClassNotFoundException
	{
		// An unknown class name throws ClassNotFoundException, which onItemClick catches. The
		// current panel class is saved as the full-screen source before the panel is replaced;
		// CFRemote and CFSecondScreen restore it in their back().
		Class<Content> content = (Class<Content>) Class.forName(contents[position]);
        WSSController.instance.setFullScreenSource(WSSController.instance.queryContent("panel"));
		WSSController.instance.requestContent("panel", content);
	}

	private void refresh()
	{
		try
		{
			if (adapter != null)
			{
				// Resetting to MODE_HOME on each call drops the back image once archive mode or
				// the qualifying panel content is gone.
				adapter.setMode(CFPickAdapter.MODE_HOME);
				switch (WSSController.instance.queryConsoleMode())
				{
					case WSS.CONSOLE_MODE_SS:
						alist.set(SSDC, WSSApplication.instance.getResources().getString(R.string.second_screen));
						contents[SSDC] = "fox.android.wss.CFSecondScreen";
						break;
					case WSS.CONSOLE_MODE_ARCHIVE:
						alist.set(SSDC, WSSApplication.instance.getResources().getString(R.string.second_screen));
						contents[SSDC] = "fox.android.wss.CFSecondScreen";
						Class<Content> panelcontent = WSSController.instance.queryContent("panel");
						// Only the exact classes CFWof and CFFavorites match, since equals
						// compares Class objects.
						if (CFWof.class.equals(panelcontent) || CFFavorites.class.equals(panelcontent))
						{
							adapter.setMode(CFPickAdapter.MODE_BACK);
						}
						break;
				}
			}

			// Redraws even when adapter is null.
			dirty();
		}
		catch (Exception x)
		{
			DBG.msg(x);
		}
	}

}
