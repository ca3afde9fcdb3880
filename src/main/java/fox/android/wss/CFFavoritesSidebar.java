/*
 * Lists every category from WSSCategoryManager and lets one row at a time act as the favorites
 * filter, sending the chosen category, or null for none, to the controller.
 */
package fox.android.wss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import fox.android.wss.models.WSSCategoryManager;

import jargon.android.x.DBG;

import java.util.ArrayList;
import java.util.Collections;

public class CFFavoritesSidebar extends Content implements AdapterView.OnItemClickListener {
	private ListView list;
	/**
	 * The selected row's view, compared by equals on tap; null when no category is chosen.
	 */
	private View selected;
	private ArrayAdapter<String> adapter;
	private ArrayList<String> categories;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(Configuration.isLargeScreen() ? R.layout.favoritessidebar : R.layout.favoritessidebar_ms, container, false);

		// The inflated layout may be the ListView itself or contain it under favoritessiderbar;
		// either way the list is filled by prepare.
		if (view instanceof ListView) {
			list = (ListView) view;
			prepare();
		} else {
			list = (ListView) view.findViewById(R.id.favoritessiderbar);	
			prepare();
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps on disabled row views are ignored.
		if (view.isEnabled()) {
			try {
				boolean select = false;
				// Tapping the selected row again deselects it and clears the filter. Tapping
				// another row selects that one instead, and the earlier row is deselected.
				if (selected != null && view.equals(selected))
					selected = null;
				else {
					select = true;
					if (selected != null)
						selected.setSelected(false);
					selected = view;
				}
				view.setSelected(select);
				// The filter is the raw category name from categories, not the localized text shown.
				WSSController.instance.requestFavoritesFilter(!select ? null : adapter.getItem(position));
			} catch (Exception x) {
				DBG.msg(x);
			}
		}
	}

	/**
	 * Copies the category array into a new list each time and makes this fragment the list's click
	 * listener.
	 */
	private void prepare() {
		categories = new ArrayList<String>();
		Collections.addAll(categories, WSSCategoryManager.instance.getAllCategories());
		list.setAdapter(adapter = new CFFavoritesSidebarAdapter(getActivity(), categories));
		list.setOnItemClickListener(this);
	}
}
