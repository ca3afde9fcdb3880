/*
 * Turns each Favorite into a row: a thumbnail read from the app's assets, a localized title, the
 * size in MB, and either a save or a delete button depending on whether the favorite has a store
 * id. Views are recycled, so the icon and its click are cleared before each reuse. The row buttons
 * carry a touch listener that writes the row's favorite into CFFavorites.currentfavorite, so the
 * save, delete and remove handlers there act on the right entry.
 */
package fox.android.wss;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fox.android.wss.models.Favorite;

import jargon.android.x.DBG;

import java.io.InputStream;
import java.util.ArrayList;

class CFFavoritesAdapter extends ArrayAdapter<Favorite> {

	private final LayoutInflater inflater;
	/**
	 * Same list object as CFFavorites.items, read by position in getView.
	 */
	private final ArrayList<Favorite> items;
	private final CFFavorites cffavorites;

	CFFavoritesAdapter(CFFavorites cffavorites, Context context, ArrayList<Favorite> items) {
		super(context, R.layout.favoriteitem, items);
		this.cffavorites = cffavorites;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		try {
			// A recycled view is reused as is; only a null one is inflated, with the layout
			// matching the screen size.
			if (v == null)
				v = inflater.inflate(Configuration.isLargeScreen() ? R.layout.favoriteitem : R.layout.favoriteitem_ms, parent, false);
			final Favorite favorite = items.get(position);

			// Favorite Icon/Thumbnail

			final ImageView fave_icon = (ImageView) v.findViewById(R.id.fave_icon);
			try {
				// A sample size of 4 decodes a quarter of the width and height, so an 800×600
				// thumbnail becomes 200×150.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inSampleSize = 4;
				String thumbname = favorite.getThumb();
				// A recycled row drops the icon and click of its earlier favorite first.
				fave_icon.setImageDrawable(null);
				fave_icon.setOnClickListener(null);
				fave_icon.setClickable(false);
				// A null or empty thumb name leaves the icon blank and not clickable. A thumbnail
				// failure is logged by the inner catch and the rest of the row still fills.
				if (thumbname != null && thumbname.length() > 0) {
					InputStream input = getContext().getAssets().open(thumbname);
					Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
					input.close();
					fave_icon.setImageBitmap(bitmap);
					// Tapping the icon opens the favorite full screen with its category, where a
					// row tap passes an empty category and turns sync off first.
					fave_icon.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							FullScreenFeature feature = new FullScreenFeature(
									favorite.getEventID(), favorite.getType(), favorite.getCategory(), favorite.contentreference.url);
							WSSController.instance.requestFullScreenFeature(feature);
						}
					});
				}
			} catch (Exception x) {
				DBG.msg(x);
			}

			// Favorite title

			TextView fave_title = (TextView) v.findViewById(R.id.fave_title);
			fave_title.setText(getLocalizedName(favorite.getTitle()));

			// Favorite size

			final TextView fave_size = (TextView) v.findViewById(R.id.fave_size);
			long sizeinbytes = favorite.getSize();
			// Bytes to MB by two divisions by 1024: 1572864 bytes shows as "1.5 MB".
			float sizeinmb = sizeinbytes / 1024.f / 1024.f;
			fave_size.setText(String.format("%.1f MB", sizeinmb));

			// Returning false leaves the touch unconsumed, so the button still gets its click
			// after currentfavorite is set.
			View.OnTouchListener ontouchlistener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionevent) {
					cffavorites.currentfavorite = favorite;
					return false;
				}
			};

			// Buttons

			Button fave_remove_favorite = (Button) v.findViewById(R.id.fave_remove_favorite);
			fave_remove_favorite.setOnTouchListener(ontouchlistener);

			// Only one of save and delete is visible: a stored favorite offers delete, an unstored
			// one offers save.
			boolean saved = favorite.getStoreID() != null;

			Button fave_save_file = (Button) v.findViewById(R.id.fave_save_file);
			fave_save_file.setVisibility(saved ? View.GONE : View.VISIBLE);
			fave_save_file.setOnTouchListener(ontouchlistener);

			Button fave_delete_file = (Button) v.findViewById(R.id.fave_delete_file);
			fave_delete_file.setVisibility(saved ? View.VISIBLE : View.GONE);
			fave_delete_file.setOnTouchListener(ontouchlistener);
		} catch (Exception x) {
			DBG.msg(x);
		}

		return v;
	}

	/**
	 * Titles matched case-insensitively in getLocalizedName, each paired with a string resource.
	 */
	private final String pow = "P.O.W. CAMP";
	private final String bear = "BEAR FIGHT";
	private final String mariko = "MARIKO ESCAPES";
	private final String ice = "ICE FIGHT";
	private final String vs = "LOGAN VS. SILVER SAMURAI";
	private final String first = "FIRST BEAR ENCOUNTER";
	private final String death = "BEAR DEATH";
	private final String temple = "TEMPLE ARRIVAL";
	private final String court = "TEMPLE FIGHT (COURTYARD)";
	private final String street = "TEMPLE FIGHT (STREET CHASE)";
	private final String pachinko = "PACHINKO";
	private final String train = "BULLET TRAIN";
	private final String love = "LOVE HOTEL";
	private final String flashback = "P.O.W. FLASHBACK";
	private final String ninja = "NINJA ATTACK";
	private final String silver = "SILVER SAMURAI";
	private final String viper = "VIPER";
	private final String end = "END";

	/**
	 * Checks the titles in order and returns the first matching resource string, or the name
	 * unchanged when none matches. A null name throws, which getView's outer catch logs, leaving
	 * the rest of that row unset.
	 */
	private String getLocalizedName(String name) {
		String localized = name;
		Resources res = getContext().getResources();

		if (name.equalsIgnoreCase(pow)) localized = res.getString(R.string.subcat_pow);
		else if (name.equalsIgnoreCase(bear)) localized = res.getString(R.string.subcat_bear);
		else if (name.equalsIgnoreCase(mariko)) localized = res.getString(R.string.subcat_mariko);
		else if (name.equalsIgnoreCase(ice)) localized = res.getString(R.string.subcat_ice);
		else if (name.equalsIgnoreCase(vs)) localized = res.getString(R.string.subcat_vs);
		else if (name.equalsIgnoreCase(first)) localized = res.getString(R.string.subcat_first);
		else if (name.equalsIgnoreCase(death)) localized = res.getString(R.string.subcat_death);
		else if (name.equalsIgnoreCase(temple)) localized = res.getString(R.string.subcat_temple);
		else if (name.equalsIgnoreCase(court)) localized = res.getString(R.string.subcat_court);
		else if (name.equalsIgnoreCase(street)) localized = res.getString(R.string.subcat_street);
		else if (name.equalsIgnoreCase(pachinko)) localized = res.getString(R.string.subcat_pachinko);
		else if (name.equalsIgnoreCase(train)) localized = res.getString(R.string.subcat_train);
		else if (name.equalsIgnoreCase(love)) localized = res.getString(R.string.subcat_love);
		else if (name.equalsIgnoreCase(flashback)) localized = res.getString(R.string.subcat_flashback);
		else if (name.equalsIgnoreCase(ninja)) localized = res.getString(R.string.subcat_ninja);
		else if (name.equalsIgnoreCase(silver)) localized = res.getString(R.string.subcat_silver);
		else if (name.equalsIgnoreCase(viper)) localized = res.getString(R.string.subcat_viper);
		else if (name.equalsIgnoreCase(end)) localized = res.getString(R.string.subcat_end);

		return localized;
	}
}
