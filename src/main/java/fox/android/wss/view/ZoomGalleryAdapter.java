/*
 * Holds an ordered list of files and builds a new ZoomPanImageView for each gallery position,
 * decoding that file when the view is asked for.
 */
package fox.android.wss.view;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import jargon.android.view.ZoomPanImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gallery adapter showing each file as a picture fitted to the gallery, which the user can zoom
 * and pan.
 */
class ZoomGalleryAdapter extends BaseAdapter {
	private final List<File> files = new ArrayList<File>();

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they hold only until the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		// Each call creates a new view and decodes the whole file again; convertview is never
		// used.
		ZoomPanImageView view = new ZoomPanImageView(parent.getContext(), null);
		view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// decodeFile returns null for a file it cannot decode, which leaves the view empty.
		view.setImageBitmap(BitmapFactory.decodeFile(files.get(position).getPath()));
		return view;
	}

	void add(File file) {
		// Null files are skipped; unlike clear, add does not notify, so the gallery sees added
		// files only after a later notifyDataSetChanged.
		if (file != null)
			files.add(file);
	}

	void clear() {
		files.clear();
		notifyDataSetChanged();
	}
}
