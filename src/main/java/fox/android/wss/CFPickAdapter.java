/*
 * Supplies the rows of CFPick's list, inflating one view per position a single time and reusing it
 * from its own views array instead of convertView. On each getView call the label is refreshed
 * from the shared items list, then the row is decorated by position: a home or back image chosen
 * by mode, the options image, or the second-screen row's enabled state taken from the console
 * mode. CFPick sets mode before it asks the list to redraw, so the next getView for row 0 picks up
 * the new image.
 */
package fox.android.wss;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jargon.android.view.LabelView;
import jargon.android.x.DBG;

import java.util.ArrayList;

class CFPickAdapter extends ArrayAdapter<String>
{
	
// -----------------------------------------------------------------------------
// public section
// -----------------------------------------------------------------------------

	static final int MODE_HOME = 0;
	/**
	 * Chooses row 0's image and how CFPick answers a tap on that row.
	 */
	static final int MODE_BACK = 1;

// -----------------------------------------------------------------------------
// private section
// -----------------------------------------------------------------------------

	private final ArrayList<String> items;
	/**
	 * One cached view per position, sized from items at construction.
	 */
	private final View[] views;
	private int mode = MODE_HOME;

// ------------------------------------------------------------------------------
// public section
// ------------------------------------------------------------------------------

	CFPickAdapter(Context context, ArrayList<String> items)
	{
		super(context, R.layout.pickitem, items);
		this.items = items;
		views = new View[items.size()];
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view = null;
		try
		{
			// Because of this cache, each position keeps its own view and convertView is never
			// used.
			view = views[position];
			if (view == null)
			{
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.pickitem, parent, false);
				views[position] = view;

				// Row 1 (SYNC) gets the sync status indicator inflated into its holder. The
				// indicator is focused, disabled and stored in Consolation.syncstatusindicator;
				// thanks to the cache this happens once per adapter.
				if (position == 1)
				{
					FrameLayout pickitemholder = (FrameLayout) view.findViewById(R.id.pickitemholder);
					((Activity) getContext()).getLayoutInflater().inflate(R.layout.picksyncstatusindicator, pickitemholder);
					View picksyncstatusindicator = pickitemholder.findViewById(R.id.picksyncstatusindicator);
					picksyncstatusindicator.requestFocus();
					picksyncstatusindicator.setEnabled(false);
					Consolation.syncstatusindicator = picksyncstatusindicator;
				}
			}

			String s = items.get(position);

			boolean secondscreen = s.equalsIgnoreCase(WSSApplication.instance.getResources().getString(R.string.second_screen));
			boolean archivemode = WSSController.instance.queryConsoleMode() == WSS.CONSOLE_MODE_ARCHIVE;
			if (secondscreen && archivemode)
			{
				s = WSSApplication.instance.getResources().getString(R.string.second_screen);
			}

			LabelView label = (LabelView) view.findViewById(R.id.pickitemlabelview);
			label.setText(s);
			// Re-enabled on each call so that adjust_ssdc alone decides the SSDC label's state.
			label.setEnabled(true);

			switch (position)
			{
				case CFPick.HMBK:
				{
					adjust_hmbk(view);
					break;
				}
				case CFPick.SYNC:
				{
					adjust_sync(view);
					break;
				}
				case CFPick.OPTS:
				{
					adjust_opts(view);
					break;
				}
				case CFPick.SSDC:
				{
					adjust_ssdc(view, label);
					break;
				}
			}
		}
		catch (Exception x)
		{
			DBG.msg(x);
		}

		// The cached view is returned even if decoration failed partway.
		return view;
	}

	public boolean isEnabled(int position)
	{
		boolean archivemode = WSSController.instance.queryConsoleMode() == WSS.CONSOLE_MODE_ARCHIVE;
		// Every position is enabled except SSDC, and SSDC is disabled only in archive mode.
		return !archivemode || position != CFPick.SSDC;
	}

	int getMode()
	{
		return mode;
	}

	void setMode(int mode)
	{
		this.mode = mode;
	}

// ------------------------------------------------------------------------------
// private section
// ------------------------------------------------------------------------------

	private void adjust_hmbk(View view)
	{
		ImageView pickimageview = (ImageView) view.findViewById(R.id.pickimageview);
		// Any mode other than these two leaves the image unchanged.
		switch (mode)
		{
			case MODE_HOME:
				pickimageview.setImageResource(R.drawable.home);
				break;
			case MODE_BACK:
				pickimageview.setImageResource(R.drawable.back);
				break;
		}
	}

	private void adjust_sync(View view)
	{
	}

	private static void adjust_opts(View view)
	{
		ImageView pickimageview = (ImageView) view.findViewById(R.id.pickimageview);
		pickimageview.setImageResource(R.drawable.options_dark);
	}

	private static void adjust_ssdc(View view, LabelView label)
	{
		// In archive mode the row and label are disabled and the background drops to half alpha
		// (127 of 255), which matches isEnabled. CFPick.onItemClick checks view.isEnabled, which
		// is set here.
		boolean archivemode = WSSController.instance.queryConsoleMode() == WSS.CONSOLE_MODE_ARCHIVE;

		if (archivemode)
		{
			view.setEnabled(false);
			view.getBackground().setAlpha(127);
			label.setEnabled(false);
		}
		else
		{
			view.setEnabled(true);
			view.getBackground().setAlpha(255);
			label.setEnabled(true);
		}
	}

}
