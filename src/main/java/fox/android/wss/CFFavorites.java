/*
 * Shows the favorites as a list filtered by category, with storage use above it, and carries out
 * favorites actions that arrive through Actions while resumed. CFFavoritesAdapter draws rows from
 * the shared items list, and its button touch listener sets currentfavorite, which savefile,
 * deletefile and remove act on. Items are added only by favorites(), on ACTION_FAVORITES, and
 * onPause empties them. Saving runs through StorageManager with this class as listener, so the
 * busy indicator opened in savefile closes in stored or failed.
 */
package fox.android.wss;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fox.android.wss.models.Favorite;
import fox.android.wss.models.StorageManager;
import fox.android.wss.models.Store;

import jargon.android.x.Actions;
import jargon.android.x.DBG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CFFavorites extends Content implements Actions.Receiver, StorageManager.Listener, AdapterView.OnItemClickListener {

	public static final int SORT_NAME = 0;
	public static final int SORT_SIZE = 1;

	/**
	 * Static, so it outlives this fragment and is shared by every instance and by the static
	 * back(); it holds the panel class recorded in onResume.
	 */
	private static Class<Content> previous;
	/**
	 * Row favorite last touched in CFFavoritesAdapter; null means no row button has been touched
	 * since the view was created.
	 */
	Favorite currentfavorite;
	private CFFavoritesAdapter favoriteadapter;
	final ArrayList<Favorite> items = new ArrayList<Favorite>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(Configuration.isLargeScreen() ? R.layout.favorites : R.layout.favorites_ms, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			ListView favelist = (ListView) getActivity().findViewById(R.id.favelist);
			favoriteadapter = new CFFavoritesAdapter(this, getActivity(), items);
			favelist.setAdapter(favoriteadapter);
			favelist.setOnItemClickListener(this);
			currentfavorite = null;
			WSSController.instance.requestFavoritesFilter(null);
		} catch (Exception x) {
			DBG.msg(x);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Actions.register(getActivity(), this);
		WSSController.instance.refreshFavorites();

		// The full-screen source is the panel CFFullScreenFeature returns to on back. If it is
		// this class or a supertype, it is reset to previous; any other class is stored as
		// previous for back(). So the panel CFMyLibrary records on leaving becomes previous here.
		Class<Content> content = WSSController.instance.queryFullScreenSource();
		if (content != null) {
			if (content.isAssignableFrom(getClass()))
				WSSController.instance.setFullScreenSource(previous);
			else
				previous = content;
		}
	}

	@Override
	public void action(int action) {
		switch (action) {
			case WSS.ACTION_BACK:				back(); break;
			case WSS.ACTION_SORT_FAVORITES:				sort(); break;
			case WSS.ACTION_FAVORITES:				favorites(); break;
			case WSS.ACTION_FAVORITE_SAVEFILE:				savefile(); break;
			case WSS.ACTION_FAVORITE_DELETEFILE:				deletefile(); break;
			case WSS.ACTION_FAVORITE_REMOVE:				remove(); break;
		}
	}

	@Override
	public void stored(final Store store) {
		if (store != null) {
			// Posted to the main thread so the controller and list updates run there. The store
			// carries the id of the favorite it was saved for.
			final Runnable action = new Runnable() {
				public void run() {
					Busy.close();
					WSSController.instance.setFavoriteStoreID(store.id, store.id);
					WSSController.instance.refreshFavorites();
				}
			};
			new Handler(Looper.getMainLooper()).post(action);
		}
	}

	@Override
	public void progress(Store store, int bytes) {}

	@Override
	public void failed(final Store store) {
		Busy.close();
		WSSController.instance.requestAlert(2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both branches open the same full-screen feature with an empty category and sync off;
		// only an unsaved favorite needs a connection, and without one alert 1 is shown instead.
		final Favorite favorite = items.get(position);
		boolean saved = favorite.getStoreID() != null;
		if (!saved) {
			if (!WSSController.isInternetAvailable())
				WSSController.instance.requestAlert(1);
			else {
				FullScreenFeature feature = new FullScreenFeature(favorite.getEventID(), favorite.getType(), 
						"", favorite.contentreference.url);
				WSSController.instance.setSync(false);
				WSSController.instance.requestFullScreenFeature(feature);
			}
		} else {
			FullScreenFeature feature = new FullScreenFeature(favorite.getEventID(), favorite.getType(),
	                "", favorite.contentreference.url);
			WSSController.instance.setSync(false);
			WSSController.instance.requestFullScreenFeature(feature);
		}
	}

	@Override
	public void onPause() {
		Actions.unregister(getActivity(), this);
		items.clear();
		super.onPause();
	}

	/**
	 * Refreshes the storage figures, then rebuilds items, skipping null entries and keeping those
	 * whose category equals the filter, or all when the filter is null.
	 */
	private void favorites() {
		updatetotalsize();
		Favorite[] favorites = null;
		try {
			items.clear();
			favorites = WSSController.instance.queryFavorites();
			if (favorites != null) {
				for (Favorite favorite : favorites)
					if (favorite != null) {
						String filter = WSSController.instance.getFavoritesFilter();
						if (filter == null || favorite.getCategory().equals(filter))
							items.add(favorite);
					}
				if (favoriteadapter != null)
					favoriteadapter.notifyDataSetChanged();
			}
		} catch (Exception x) {
			DBG.msg(x);
		}
	}

	private void savefile() {
		// Needs a row picked through the adapter's touch listener and a connection; the busy
		// indicator stays up until stored or failed is called.
		if (currentfavorite != null) {
			if (!WSSController.isInternetAvailable())
				WSSController.instance.requestAlert(1);
			else {
				Busy.open(getActivity());
				StorageManager.instance.store(currentfavorite.id, currentfavorite.contentreference, Favorite.name(currentfavorite), this);
			}
		}
	}

	private void deletefile() {
		if (currentfavorite != null) {
			StorageManager.instance.trash(currentfavorite.id);	
			// A null store id makes the adapter show the save button again instead of delete.
			WSSController.instance.setFavoriteStoreID(currentfavorite.id, null);
			WSSController.instance.refreshFavorites();
		}
	}

	private void remove() {
		if (currentfavorite != null) {
			WSSController.instance.removeFavorite(currentfavorite);
			WSSController.instance.refreshFavorites();
		}
	}

	@SuppressLint("DefaultLocale")
	private void updatetotalsize() {
		try {
			TextView favetotalsize = (TextView) getView().findViewById(R.id.favetotalsize);
			TextView faveavailsize = (TextView) getView().findViewById(R.id.faveavailable);
			ProgressBar progress = (ProgressBar) getView().findViewById(R.id.favorites_progress);

			float usedspace = StorageManager.instance.getUsedSpace() / (1024.f * 1024.f);
			float availspace = StorageManager.instance.getAvailableSpace() / (1024.f * 1024.f);
			float percent = usedspace / availspace;

			String _usage = String.format("%10.1f ", usedspace);
			String _avail = String.format("%10.1f ", availspace);

			String _favetotalsize = getActivity().getResources().getString(R.string.favorites_used);
			String _faveavailsize = getActivity().getResources().getString(R.string.favorites_available);

			favetotalsize.setText(_usage + _favetotalsize);
			faveavailsize.setText(_avail + _faveavailsize);

			progress.setProgress((int) (100.f * percent));
		} catch (Exception x) {
			DBG.msg(x);
		}
	}

	/**
	 * Sorts items in place by title, ignoring case, or by size ascending, then redraws. Size order
	 * comes from the difference cast to int: 3 MiB minus 1 MiB is 2097152, positive, so the larger
	 * file goes after.
	 */
	private void sort() {
		int sort = WSSController.instance.querySortFavorites();

		switch (sort) {
		case SORT_NAME:
			Collections.sort(items, new Comparator<Favorite>() {
				public int compare(Favorite fav1, Favorite fav2) {
					return fav1.getTitle().compareToIgnoreCase(fav2.getTitle());
				}
			});
			break;
		case SORT_SIZE:
			Collections.sort(items, new Comparator<Favorite>() {
				public int compare(Favorite fav1, Favorite fav2) {
					return (int) (fav1.getSize() - fav2.getSize());
				}
			});
			break;
		}

		favoriteadapter.notifyDataSetChanged();
	}

	/**
	 * Empties both content tiers with CFEmpty, then shows previous in the panel; a failed class
	 * lookup is only logged.
	 */
	private static void back() {
		try {
			WSSController.instance.setContent("contentstier1", (Class<Content>) Class.forName("fox.android.wss.CFEmpty"));
			WSSController.instance.setContent("contentstier2", (Class<Content>) Class.forName("fox.android.wss.CFEmpty"));
			WSSController.instance.requestContent("panel", previous);
		} catch (Exception x) {
			DBG.msg(x);
		}
	}
}
