/*
 * Shows each category as a sidebar row, turning the raw name into a localized label through the
 * category key and a matching R.string field. The list itself keeps the raw names, so getItem
 * still returns what the favorites filter needs.
 */
package fox.android.wss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fox.android.wss.models.WSSCategoryManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

class CFFavoritesSidebarAdapter extends ArrayAdapter<String> {

	private final ArrayList<String> items;

	CFFavoritesSidebarAdapter(Context context, ArrayList<String> items) {
		super(context, R.layout.customizeitem, items);
		this.items = items;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A fresh row is inflated on every call and any recycled view is dropped, so no state
		// carries over between rows.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(Configuration.isLargeScreen() ? R.layout.customizeitem : R.layout.customizeitem_ms, parent, false);
		TextView textview = (TextView) v.findViewById(R.id.customizeitem);
		String item = items.get(position);
		
		// The category name is mapped to its key, which is then looked up as an R.string field. If
		// any step throws, item keeps its last value: the category name or the key.
		try {
			item = WSSCategoryManager.instance.getCategory(item); // localizing 'item'
			Field field = R.string.class.getField(item);
			item = WSSApplication.instance.getResources().getString(field.getInt(null));
		} catch (Exception x) {
			// no-op
		}
		
		textview.setBackgroundResource(R.drawable.look_sidebaritem);
		textview.setText(item);
		
		// Swaps the label to match the console mode: a row reading second_screen shows discourse
		// in archive mode, and one reading discourse shows second_screen otherwise.
		boolean archivemode = (WSSController.instance.queryConsoleMode() == WSS.CONSOLE_MODE_ARCHIVE);
		if (item.equalsIgnoreCase(WSSApplication.instance.getResources().getString(R.string.second_screen)) && archivemode) 
			textview.setText(WSSApplication.instance.getResources().getString(R.string.discourse));
		else if (item.equalsIgnoreCase(WSSApplication.instance.getResources().getString(R.string.discourse)) && !archivemode) 
			textview.setText(WSSApplication.instance.getResources().getString(R.string.second_screen));

		return v;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
