/*
 * Binds social posts to list rows and reuses recycled row views. The adapter shares its list with
 * its caller: items is the same list the ArrayAdapter holds, so sort() reorders exactly what the
 * list shows. The sort and the redraw are posted to the main looper, so callers on worker threads
 * never touch the list directly. The sort also runs after any additions that were queued there
 * earlier.
 */
package fox.android.wss;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Rows of the social feed (socialitem): the author's avatar and name with the network's icon, the
 * message and the date. SocialAggregator adds the posts on the UI thread and calls sort() from its
 * fetch workers, so the sort is queued on the UI thread behind the posts they queued there.
 */
class CFSocialAdapter extends ArrayAdapter<CFSPost>
{
	private final LayoutInflater inflater;
	/**
	 * The same list that was passed to super, kept here so it can be sorted and indexed directly.
	 */
	private final ArrayList<CFSPost> items;
	private final Handler handler;

	CFSocialAdapter(Context context, ArrayList<CFSPost> items)
	{
		super(context, R.layout.socialitem, items);
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Bound to the main looper, so sort() can be called from any thread.
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * Newest first, through CFSPost.compareTo.
	 */
	void sort()
	{
		Runnable action = new Runnable()
		{
			public void run()
			{
				// Sorting on the main thread keeps it in step with the adds that are made there.
				Collections.sort(items);
				notifyDataSetChanged();
			}
		};
		//
		handler.post(action);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent)
	{
		// A recycled row is reused; all four of its views are rebound below, so nothing from the
		// previous post stays visible.
		if (v == null) v = inflater.inflate(R.layout.socialitem, parent, false);
		CFSPost post = items.get(position);
		//
		ImageView avatar = (ImageView) v.findViewById(R.id.socialitemavatar);
		avatar.setImageDrawable(post.avatardrawable);
		//
		TextView header = (TextView) v.findViewById(R.id.socialitemheader);
		header.setText(post.author);
		// The network's icon is drawn to the left of the author's name.
		header.setCompoundDrawablesWithIntrinsicBounds(post.streamsourcedrawable, null, null, null);
		//
		TextView body = (TextView) v.findViewById(R.id.socialitembody);
		body.setText(post.title);
		//
		TextView footer = (TextView) v.findViewById(R.id.socialitemfooter);
		// A new formatter is made for each row, in the device's locale: a medium date with a short
		// time.
		footer.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(post.date));
		//
		return v;
	}
}
