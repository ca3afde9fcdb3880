/*
 * Feeds a list view from a shared list of SecondScreenEntry objects: positions found in the
 * chapters set are drawn as chapter header rows and all others as item rows. getView inflates a
 * layout for the row type, choosing the large-screen or smaller variant, caches its child views in
 * a ViewHolder tag and fills them from the entry. updateTimes rewrites each item's info text as
 * the minutes until its start, and redraws only when some text changed. The list and set are used
 * as given, not copied, so later changes to them show on the next redraw.
 */
package fox.android.wss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeSet;

class SecondScreenAdapter extends BaseAdapter
{
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_CHAPTER = 1;
    /**
     * Two row types; the list view uses this count to hand getView only recycled views that match
     * the position's type, so a cached holder always fits its layout.
     */
    private static final int TYPE_MAX_COUNT = TYPE_CHAPTER + 1;
    
    //data
    private final LayoutInflater inflater; 
    private final ArrayList<SecondScreenEntry> items; 
    private final TreeSet<Integer> chapters;
    
    static class ViewHolder
    {
        public TextView headertext;
        public TextView infotext;
        public ImageView icon;
    }
    
    SecondScreenAdapter(Context context, ArrayList<SecondScreenEntry> items, TreeSet<Integer> chapters)
    {
    	inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.items = items;
    	this.chapters = chapters;
    }
    
    @Override
    public int getCount()
    {
        return items.size();
    }
 
    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }
 
    @Override
    public long getItemId(int position)
    {
    	return position;
    }
    
    @Override
    public int getItemViewType(int position)
    {
    	return (chapters.contains(position) ? TYPE_CHAPTER : TYPE_ITEM);
    }
    
    //chapter headers are not selectable.
    @Override
    public boolean isEnabled(int position)
    {
    	return !(chapters.contains(position));
    }
        
    @Override
    public int getViewTypeCount()
    {
        return TYPE_MAX_COUNT;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	View retview = convertView;
    	ViewHolder holder;
    	int type = getItemViewType(position);
        SecondScreenEntry entry = items.get(position);
        // A row is inflated only when no recycled view is offered; otherwise the holder stored in
        // its tag is reused.
        if (retview == null)
        {
        	holder = new ViewHolder();
            switch (type)
            {
            	case TYPE_ITEM:
            		retview = inflater.inflate((Configuration.isLargeScreen() ? R.layout.secondscreenitem : R.layout.secondscreenitem_ms), parent, false);
            		holder.headertext = (TextView)retview.findViewById(R.id.secondscreentitle);
	                holder.infotext = (TextView)retview.findViewById(R.id.secondscreentimer);
	                holder.icon = (ImageView)retview.findViewById(R.id.secondscreenicon);
            		break;
            	case TYPE_CHAPTER:
            		retview = inflater.inflate((Configuration.isLargeScreen() ? R.layout.secondscreenchapter : R.layout.secondscreenchapter_ms), parent, false);
	                holder.headertext = (TextView)retview.findViewById(R.id.sschapternum);
	                // Chapter layouts have no info field, so a null infotext tells the binding
	                // below to skip it.
	                holder.infotext = null;
	                holder.icon = (ImageView)retview.findViewById(R.id.sschapterthumb);
            		break;
            }
            if (retview != null)
            {
            	retview.setTag(holder);
            }
        }
        else
        {
            holder = (ViewHolder)retview.getTag();
        }
        
        holder.headertext.setText(entry.header);
        if (holder.infotext != null)
        {
        	holder.infotext.setText(entry.info);
        }
       	holder.icon.setBackgroundResource(entry.iconresource);
        
        return retview;
    }

    //used to update the time to show corresponding to the current time
    //cycle through all SecondScreenEntry in items 
    //and set the minutes remaining until each start as info text
    //
    void updateTimes(long millis)
    {
		boolean changed = false;
    	for (SecondScreenEntry item : items)
    	{
    		int pos = items.indexOf(item);
    		if (getItemViewType(pos) == TYPE_ITEM)
    		{
    			String info = "";
	        	// Entries whose start has already passed get an empty info text.
	        	if (item.starttime > millis)
	        	{   	        		
	        		// Integer division truncates, so a start 150000 ms away gives 2 minutes, and
	        		// anything under a minute away gives 0.
	        		int remainingmins;
	        		
	        		//minutes until the start of the next program
	        		remainingmins = (int) ((item.starttime - millis) / 60000);

	    			String prefix = WSSApplication.instance.getResources().getString(R.string.secondscreen_time_prefix);
	    			String suffix = WSSApplication.instance.getResources().getString(R.string.secondscreen_time_suffix);
	    			
	        		info = prefix + " " + remainingmins + " " + suffix;
	        	}
	        	
	        	// Only a real change is recorded, so repeated calls within the same minute leave
	        	// the list untouched and avoid a redraw.
	        	if (!info.equals(item.info))
	        	{
	        		item.info = info;
	        		changed = true;
	        	}
    		}
    	}
		if (changed)
		{
			notifyDataSetChanged();
		}
    }
}
