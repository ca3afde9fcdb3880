/*
 * One FrameLayout holds whichever page is shown. show builds the page anew, swaps it into the
 * frame and records it in page, so only one page's views exist at a time. The item rows carry an
 * ITEM_ tag and share onClick, which either runs a command with an argument string or switches
 * page. Actions are received only while the fragment is resumed: a content request brings back the
 * main page, back leaves the panel on smaller screens, and sync changes redraw the sync list
 * through syncadapter.
 */
package fox.android.wss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import fox.android.wss.cmd.CContent;
import fox.android.wss.cmd.CDownloadAll;
import fox.android.wss.cmd.CHelp;
import fox.android.wss.cmd.CSync;
import fox.android.wss.view.PopupHelp;

import jargon.android.x.Actions;
import jargon.android.x.Circumstance;
import jargon.android.x.Command;
import jargon.android.x.DBG;

/**
 * The main options page: autoplay on or off, the filters and social subpages, sync settings with
 * manual sync, download all and help. The sync settings and manual sync pages are its own, shown in
 * its place; a request for the options content (the header back button) brings the items back.
 */
public class CFOptionsMain extends Content implements Actions.Receiver, View.OnClickListener
{

// -----------------------------------------------------------------------------
// private section
// -----------------------------------------------------------------------------

	private static final int PAGE_MAIN = 0;
	/**
	 * The PAGE_ values are what show takes and page stores; any other value falls back to the main
	 * page.
	 */
	private static final int PAGE_SYNC = 1;
	private static final int PAGE_MANUALSYNC = 2;

	/**
	 * The ITEM_ values are the tags item sets on each row and onClick switches on. They are not
	 * row positions, since the autoplay toggle comes first.
	 */
	private static final int ITEM_FILTERS = 0;
	private static final int ITEM_SOCIAL = 1;
	private static final int ITEM_SYNC = 2;
	private static final int ITEM_DOWNLOAD = 3;
	private static final int ITEM_HELP = 4;

	private FrameLayout frame;
	/**
	 * Starts at PAGE_MAIN (0) and changes only after a page was built and added, so a failed show
	 * keeps the old value.
	 */
	private int page;
	/**
	 * Non-null only while the sync page is shown; show clears it before building any page.
	 */
	private BaseAdapter syncadapter;

// ------------------------------------------------------------------------------
// public section
// ------------------------------------------------------------------------------

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		frame = new FrameLayout(getActivity());
		show(PAGE_MAIN);
		// On a large screen, or in the options slot, the frame itself is the returned view.
		if (!inpanelms())
		{
			return frame;
		}
		// As CFRemote and CFSecondScreen: in the panel of a medium or small screen, the page stands
		// in the contents_ms frame, under its back button.
		View view = inflater.inflate(R.layout.contents_ms, container, false);
		((ViewGroup) view.findViewById(R.id.contentsmsframe)).addView(frame);
		return view;
	}

	public void onResume()
	{
		super.onResume();

		// Registered on every resume and unregistered in onPause, so actions arrive only while the
		// page is visible.
		Actions.register(getActivity(), this);
	}

	public void action(int action)
	{
		switch (action)
		{
			case WSS.ACTION_CONTENT:
				// The header back button requests this page again; the slot keeps this fragment,
				// so the item list is shown here.
				if (page != PAGE_MAIN && CFOptionsMain.class.equals(WSSController.instance.queryContent(container())))
				{
					show(PAGE_MAIN);
				}
				break;
			case WSS.ACTION_BACK:
				// back returns the panel to the content that CFPick saved as the full-screen source
				if (inpanelms())
				{
					WSSController.instance.requestContent("panel", WSSController.instance.queryFullScreenSource());
				}
				break;
			case WSS.ACTION_SYNC:
			case WSS.ACTION_MANUAL_SYNC:
				if (syncadapter != null)
				{
					syncadapter.notifyDataSetChanged();
				}
				break;
		}
	}

	/**
	 * an item of the main page
	 */
	public void onClick(View view)
	{
		try
		{
			// Every row built by item carries an Integer tag. The autoplay row has its own
			// listener and no tag, so it never reaches here.
			switch ((Integer) view.getTag())
			{
				case ITEM_FILTERS:
					// The filters and social subpages replace this fragment in the same slot. On a
					// phone, for example, this sends
					// container=panel;content=fox.android.wss.CFOptionsFilters.
					run(new CContent(), "container=" + container() + ";content=" + CFOptionsFilters.class.getName());
					break;
				case ITEM_SOCIAL:
					run(new CContent(), "container=" + container() + ";content=" + CFOptionsSocial.class.getName());
					break;
				case ITEM_SYNC:
					show(PAGE_SYNC);
					break;
				case ITEM_DOWNLOAD:
					// Download all takes no arguments, so the circumstance carries null.
					run(new CDownloadAll(), null);
					break;
				case ITEM_HELP:
					run(new CHelp(), "helpid=" + PopupHelp.POPUP_HELP);
					break;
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

	/**
	 * the slot this page is in: the options pane on a large screen, the panel otherwise
	 */
	private String container()
	{
		// Any id other than optionsfragment counts as the panel.
		return getId() == R.id.optionsfragment ? "options" : "panel";
	}

	/**
	 * whether this page is in the panel of a screen other than large
	 */
	private boolean inpanelms()
	{
		// True only in the panel on a medium or small screen; the options slot never gets the
		// frame with the back button.
		return !Configuration.isLargeScreen() && "panel".equals(container());
	}

	/**
	 * Runs a command with its arguments, as a command button of a layout does.
	 */
	private static void run(Command command, String arguments)
	{
		// Only the argument string is set; the other two Circumstance fields are 0.
		command.invoke(new Circumstance(0, arguments, 0));
	}

	private void show(int page)
	{
		try
		{
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View view;
			// Cleared first, so a sync action does not notify a list that another page has
			// replaced; sync sets it again.
			syncadapter = null;
			switch (page)
			{
				case PAGE_SYNC:
					view = sync(inflater);
					break;
				case PAGE_MANUALSYNC:
					view = manualsync(inflater);
					break;
				default:
					view = main(inflater);
					break;
			}
			// The old page is removed only after the new one was built, so an exception leaves the
			// current page on screen.
			frame.removeAllViews();
			frame.addView(view);
			this.page = page;
		}
		catch (Exception x)
		{
			DBG.msg(x);
		}
	}

	private View main(LayoutInflater inflater)
	{
		View view = inflater.inflate(Configuration.isLargeScreen() ? R.layout.optionsmain : R.layout.optionsmain_ms, frame, false);
		// The main layouts must have the item container as their first child; the toggle and the
		// items are added to it in order.
		ViewGroup items = (ViewGroup) ((ViewGroup) view).getChildAt(0);

		// autoplay: the toggle and a tap on its row both set it
		View toggle = inflater.inflate(R.layout.optionstoggleitem, items, false);
		((TextView) toggle.findViewById(R.id.optionsmainitem)).setText(R.string.optionsautoplay);
		// Declared final so the row's click listener can toggle this same button.
		final CompoundButton check = (CompoundButton) toggle.findViewById(R.id.optionsautocheck);
		// The saved state is set before the listener is attached, so loading it does not send a
		// request.
		check.setChecked(WSSController.instance.queryAutoPlay());
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton button, boolean checked)
			{
				WSSController.instance.requestAutoPlay(checked);
			}
		});
		toggle.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Toggling fires onCheckedChanged, so a tap on the row and a tap on the button
				// both reach requestAutoPlay once.
				check.toggle();
			}
		});
		items.addView(toggle);

		item(inflater, items, R.layout.optionsmainitem, R.string.optionsfilter, ITEM_FILTERS);
		item(inflater, items, R.layout.optionsmainitem, R.string.optionssocial, ITEM_SOCIAL);
		item(inflater, items, R.layout.optionsmainitem, R.string.optionssyncsettings, ITEM_SYNC);
		item(inflater, items, R.layout.optionsmainitem, R.string.optionsdownload, ITEM_DOWNLOAD);
		item(inflater, items, R.layout.optionsmainhelp, R.string.optionshelp, ITEM_HELP);

		return view;
	}

	private void item(LayoutInflater inflater, ViewGroup items, int layout, int text, int item)
	{
		View view = inflater.inflate(layout, items, false);
		((TextView) view.findViewById(R.id.optionsmainitem)).setText(text);
		// The tag is an Integer so that onClick can unbox it in its switch.
		view.setTag(Integer.valueOf(item));
		view.setOnClickListener(this);
		items.addView(view);
	}

	/**
	 * The sync settings page: whether the app follows the movie and whether manual sync is on. A
	 * tap on the first runs the sync command; the manual sync button opens the code page.
	 */
	private View sync(final LayoutInflater inflater)
	{
		View view = inflater.inflate(R.layout.optionssync, frame, false);
		ListView list = (ListView) view.findViewById(R.id.synclist);
		// Row 0 is sync to the movie and row 1 is manual sync; getView and the click listener rely
		// on this order.
		final int[] labels = { R.string.sync_tomovie, R.string.optionsmanualsync };
		list.setAdapter(syncadapter = new BaseAdapter()
		{
			public int getCount()
			{
				return labels.length;
			}

			public Object getItem(int position)
			{
				return Integer.valueOf(labels[position]);
			}

			public long getItemId(int position)
			{
				return position;
			}

			public View getView(int position, View v, ViewGroup parent)
			{
				if (v == null)
				{
					v = inflater.inflate(R.layout.optionssyncitem, parent, false);
				}
				// The states are read from the controller on every bind, so notifyDataSetChanged
				// after ACTION_SYNC shows the new values.
				boolean on = position == 0 ? WSSController.instance.isSync() : WSSController.instance.queryManualMode();
				((TextView) v.findViewById(R.id.optionssynclabel)).setText(labels[position]);
				((TextView) v.findViewById(R.id.optionssyncstate)).setText(on ? R.string.options_on : R.string.options_off);
				return v;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				try
				{
					// Only the first row reacts to taps; manual sync is reached through the button
					// below.
					if (position == 0)
					{
						run(new CSync(), null);
					}
				}
				catch (Exception x)
				{
					DBG.msg(x);
				}
			}
		});
		view.findViewById(R.id.options_manualbutton).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// The manual page replaces the sync page, so syncadapter stays null until the sync
				// page is rebuilt.
				show(PAGE_MANUALSYNC);
			}
		});
		return view;
	}

	/**
	 * The manual sync page: the code entered starts manual sync, then the sync settings show again.
	 */
	private View manualsync(LayoutInflater inflater)
	{
		View view = inflater.inflate(Configuration.isLargeScreen() ? R.layout.optionsmanualsync : R.layout.optionsmanualsync_ms, frame, false);
		final EditText code = (EditText) view.findViewById(R.id.manualsynccode);
		view.findViewById(R.id.manualsyncgo).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				try
				{
					// An empty or non-numeric code throws here, and nothing is requested.
					int manualcode = Integer.parseInt(code.getText().toString().trim());
					WSSController.instance.requestManualSync(manualcode);
					// The sync page comes back only after a successful request, and shows fresh on
					// and off states.
					show(PAGE_SYNC);
				}
				catch (Exception x)
				{
					DBG.msg(x);
				}
			}
		});
		return view;
	}

}
