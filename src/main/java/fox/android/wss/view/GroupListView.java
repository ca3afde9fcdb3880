/*
 * Each open re-reads the archive resource and collects the chosen group's label and one Node per
 * node element, then binds them to the list through a GLVAdapter and listens for clicks.
 * onItemClick maps a row position back into the same nodes list, so the adapter and that list must
 * hold the same rows until close detaches both. The static string helper resolves label names and
 * is also used by ArchiveMapView.
 */
package fox.android.wss.view;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fox.android.wss.R;
import fox.android.wss.WSSController;

import jargon.android.x.DBG;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Shows an archive group other than the map as a list: the group's label in the header and one
 * row for each of its nodes. A row with "to" opens that group, a row with "event" opens that
 * archive event. The root of R.layout.grouplistview.
 */
public class GroupListView extends LinearLayout implements IArchiveGroupView, AdapterView.OnItemClickListener {
	
	/**
	 * A row of the list, read from a node element of the group.
	 */
	static class Node {
		/**
		 * to and event may be null; label is never null, because string returns "" at worst.
		 */
		String label, to, event;
	}
	
	private final ArrayList<Node> nodes = new ArrayList<Node>();
	
	public GroupListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * key is the archive data (an R.xml id), parameters the id of the group to list.
	 */
	public void open(final Context context, final int key, final String parameters) {
		// Stays empty when no group matches, so the header then shows nothing.
		String label = "";
		nodes.clear();
		final XmlResourceParser xml = context.getResources().getXml(key);
		try {
			boolean ingroup = false;
			for( int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next() ) {
				if( e == XmlPullParser.START_TAG ) {
					if( "group".equals(xml.getName()) ) {
						// parameters must be non-null, because equals is called on it.
						ingroup = parameters.equals(xml.getAttributeValue(null, "id"));
						if( ingroup ) {
							label = string(context, xml.getAttributeValue(null, "label"));
						}
					} else if( ingroup && "node".equals(xml.getName()) ) {
						// Every node element inside the group becomes a row, nested or not,
						// because no nesting is tracked here.
						final Node node = new Node();
						node.label = string(context, xml.getAttributeValue(null, "label"));
						node.to = xml.getAttributeValue(null, "to");
						node.event = xml.getAttributeValue(null, "event");
						nodes.add(node);
					}
				} else if( e == XmlPullParser.END_TAG && "group".equals(xml.getName()) ) {
					ingroup = false;
				}
			}
		} catch(Exception x) { DBG.msg(x); }
		// The parser is closed even after an error; the header then shows the label with its line
		// breaks as spaces.
		xml.close();
		((TextView)findViewById(R.id.grouplistviewheader)).setText(label.replaceAll("\n", " "));
		final ListView list = (ListView)findViewById(R.id.grouplistview);
		list.setAdapter(new GLVAdapter(context, nodes));
		list.setOnItemClickListener(this);
	}
	
	public void close() {
		final ListView list = (ListView)findViewById(R.id.grouplistview);
		list.setOnItemClickListener(null);
		list.setAdapter(null);
		nodes.clear();
	}
	
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final Node node = nodes.get(position);
		// As on the map, to is preferred over event; a row with neither does nothing.
		if( node.to != null ) {
			WSSController.instance.requestArchiveGroup(node.to);
		} else if( node.event != null ) {
			WSSController.instance.requestArchiveEvent(node.event);
		}
	}
	
	/**
	 * Labels name R.string fields, as a map node's label does. A missing or unknown name gives "".
	 */
	static String string(final Context context, final String name) {
		String string = "";
		if( name != null && name.length() > 0 ) {
			try {
				// Looks the name up as a static field of R.string by reflection and reads its int
				// id; an unknown name throws, is logged, and leaves the result empty.
				string = context.getResources().getString(R.string.class.getField(name).getInt(null));
			} catch(Exception x) {
				DBG.msg("error getting string for "+name);
				DBG.msg(x);
			}
		}
		return string;
	}
}
