/*
 * filters and names are loaded side by side from resources. The adapter shows a heading row
 * followed by one row per filter, so list position p maps to index p - 1 in both arrays. Each
 * row's check mark is read from the controller through shown every time the row is bound. After a
 * tap, the adapter therefore only needs notifyDataSetChanged.
 */
package fox.android.wss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import jargon.android.x.DBG;

/**
 * The filters subpage of the options: the event categories with check marks under a heading. A
 * tap on a category flips its filter in the controller and applies the filters at once, so the
 * second-screen list and the wof screen are rebuilt without the unchecked categories.
 */
public class CFOptionsFilters extends Content implements AdapterView.OnItemClickListener
{

// -----------------------------------------------------------------------------
// private section
// -----------------------------------------------------------------------------

	private String[] filters = new String[0];
	/**
	 * Both arrays start empty, so if loading them throws, the list still shows the heading alone.
	 * names must match filters in length and order.
	 */
	private String[] names = new String[0];
	private BaseAdapter adapter;

// ------------------------------------------------------------------------------
// public section
// ------------------------------------------------------------------------------

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.optionsfilter, container, false);
		try
		{
			// filters holds the keys (the events' category names); filterslocalized their names
			filters = getResources().getStringArray(R.array.filters);
			names = getResources().getStringArray(R.array.filterslocalized);
			ListView list = (ListView) view.findViewById(R.id.filterlist);
			list.setAdapter(adapter = new FiltersAdapter(inflater));
			list.setOnItemClickListener(this);
		}
		catch (Exception x)
		{
			DBG.msg(x);
		}
		return view;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// row 0 is the heading
		if (position > 0)
		{
			try
			{
				// For example, position 3 is filters[2]. A filter never set reads as shown, so the
				// first tap sets it to false.
				String filter = filters[position - 1];
				WSSController.instance.setFilter(filter, !shown(filter));
				// The filter is applied as soon as it is set, not when the user leaves the page.
				WSSController.instance.requestApplyFilters();
				adapter.notifyDataSetChanged();
			}
			catch (Exception x)
			{
				DBG.msg(x);
			}
		}
	}

// ------------------------------------------------------------------------------
// private section
// ------------------------------------------------------------------------------

	/**
	 * A filter set to false hides its events; one never set shows them.
	 */
	private static boolean shown(String filter)
	{
		Boolean apply = WSSController.instance.queryFilter(filter);
		return apply == null || apply.booleanValue();
	}

	private class FiltersAdapter extends BaseAdapter
	{
		private final LayoutInflater inflater;

		FiltersAdapter(LayoutInflater inflater)
		{
			this.inflater = inflater;
		}

		public int getCount()
		{
			// The extra row is the heading at position 0.
			return filters.length + 1;
		}

		public Object getItem(int position)
		{
			return position > 0 ? filters[position - 1] : null;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public int getViewTypeCount()
		{
			return 2;
		}

		public int getItemViewType(int position)
		{
			// Two view types keep a recycled heading view from being handed to a filter row, and
			// the other way round.
			return position > 0 ? 1 : 0;
		}

		public boolean isEnabled(int position)
		{
			// The heading row is disabled, so it takes no taps.
			return position > 0;
		}

		public View getView(int position, View v, ViewGroup parent)
		{
			if (position == 0)
			{
				if (v == null)
				{
					v = inflater.inflate(R.layout.optionsfilterheadingitem, parent, false);
				}
				((TextView) v.findViewById(R.id.filterheadingtext)).setText(R.string.filter_header);
			}
			else
			{
				if (v == null)
				{
					v = inflater.inflate(Configuration.isLargeScreen() ? R.layout.optionsfilteritem : R.layout.optionsfilteritem_ms, parent, false);
				}
				((TextView) v.findViewById(R.id.filtertext)).setText(names[position - 1]);
				((CheckBox) v.findViewById(R.id.filtercheck)).setChecked(shown(filters[position - 1]));
			}
			return v;
		}
	}

}
