/*
 * Lists second-screen events with chapter header rows placed between them, lets a tap jump to an
 * event, and updates the shown times while synced to the feature. When the view is created,
 * parseChapters reads chapter start times, names and thumbnails from R.xml.chapter_times. init
 * then asks WSSEventManager for SS-mode events, leaving out filters that are turned off, and
 * merges them with the chapters into items, noting the header positions in chapters.
 * SecondScreenAdapter holds these same list objects, so init refills them in place and then
 * notifies. Pulse actions push the feature time to the adapter, and manual sync or filter changes
 * rebuild the list.
 */
package fox.android.wss;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import fox.android.wss.models.PlaybackStatus;
import fox.android.wss.models.WSSEvent;
import fox.android.wss.models.WSSEventManager;

import jargon.android.x.Actions;
import jargon.android.x.DBG;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CFSecondScreen extends Content implements Actions.Receiver, AdapterView.OnItemClickListener
{

// -----------------------------------------------------------------------------
// private section
// -----------------------------------------------------------------------------

	private final List<ChapterEntry> chapterlist = new LinkedList<ChapterEntry>();
	private final List<WSSEvent> eventlist = new LinkedList<WSSEvent>();
	/**
	 * The same objects are held by SecondScreenAdapter, so they are refilled in place and never
	 * replaced. chapters holds the indexes in items of the header rows.
	 */
	private final ArrayList<SecondScreenEntry> items = new ArrayList<SecondScreenEntry>();
	private final TreeSet<Integer> chapters = new TreeSet<Integer>();
	private ListView listview;
	private SecondScreenAdapter adapter;
	private int position;

// ------------------------------------------------------------------------------
// public section
// ------------------------------------------------------------------------------

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view;

		if (Configuration.getScreenSize() == 1)
		{
			view = inflater.inflate(R.layout.secondscreen, container, false);
		}
		else
		{
			view = inflater.inflate(R.layout.contents_ms, container, false);
			ViewGroup root = (ViewGroup) view.findViewById(R.id.contentsmsframe);
			inflater.inflate(R.layout.secondscreen, root);
		}

		return view;
	}

	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		listview = (ListView) view.findViewById(R.id.sslist);

		adapter = new SecondScreenAdapter(getActivity(), items, chapters);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(this);

		try
		{
			parseChapters();
			init();

			// Defaults to the top row. In SS mode, the row whose id matches the controller's
			// current second-screen event is selected instead, or the top row if none matches.
			position = 0;
			if (WSSController.instance.queryConsoleMode() == WSS.CONSOLE_MODE_SS)
			{
				int eventid = WSSController.instance.querySecondScreenEventId();
				for (SecondScreenEntry entry : items)
				{
					if (entry.id == eventid)
					{
						position = items.indexOf(entry);
						break;
					}
				}
			}

			listview.setSelection(position);
		}
		catch (Exception x)
		{
			DBG.msg(x);
		}
	}

	public void onPause()
	{
		super.onPause();

		Actions.unregister(getActivity(), this);
	}

	public void onResume()
	{
		super.onResume();

		Actions.register(getActivity(), this);
	}

	public void action(int action)
	{
		try
		{
			switch (action)
			{
				case WSS.ACTION_BACK:
				{
					back();
					break;
				}
				case WSS.ACTION_PULSE:
				{
					PlaybackStatus status = WSSController.instance.queryPlaybackStatus();
					// Times move only while synced and when the fresh status belongs to a feature
					// playlist.
					if (WSSController.instance.isSync() && status.fresh() && WSSController.instance.isFeaturePlaylist(status.playlistID))
					{
						adapter.updateTimes(WSSController.instance.queryFeatureTimeMS());
					}
					break;
				}
				case WSS.ACTION_MANUAL_SYNC:
				{
					init();
					break;
				}
				case WSS.ACTION_APPLY_FILTERS:
				{
					init();
					break;
				}
			}
		}
		catch (Exception x)
		{
			DBG.msg(x);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		// Chapter header rows, with event id -1, lead to no event.
		SecondScreenEntry entry = (SecondScreenEntry) adapter.getItem(pos);
		if (entry.id == -1)
			return;

		// A tap turns sync off and requests the chosen event. On medium and small screens the
		// panel then switches to CFWof.
		WSSController.instance.requestSync(false);
		WSSController.instance.requestSecondScreenEvent(entry.id);

		if (Configuration.isMediumScreen() || Configuration.isSmallScreen())
		{
			try
			{
				@SuppressWarnings("unchecked")
				Class<Content> content = (Class<Content>) Class.forName(CFWof.class.getName());
				WSSController.instance.requestContent("panel", content);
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

	private void init()
	{
		// chapterlist is kept because it comes from resources and does not depend on filters.
		items.clear();
		chapters.clear();
		eventlist.clear();

		Map<String, Boolean> filters = WSSController.instance.getFilters();
		List<String> appliedfilters = new LinkedList<String>();
		for (Map.Entry<String, Boolean> entry : filters.entrySet())
		{
			// Filters mapped to FALSE are the ones passed as applied; TRUE entries are left out.
			if (entry.getValue().equals(Boolean.FALSE))
			{
				appliedfilters.add(entry.getKey());
			}
		}

		// Events are requested for SS mode whatever the current console mode is.
		int consolemode = WSS.CONSOLE_MODE_SS;
		eventlist.addAll(WSSEventManager.instance.getEvents(consolemode, appliedfilters));

		int chapterindex = 0;
		for (WSSEvent event : eventlist)
		{
			SecondScreenEntry entry = new SecondScreenEntry(event.id);

			entry.header = event.header;
			entry.info = "";

			switch (event.type)
			{
				case WSSEvent.TYPE_UNKNOWN:
				{
					entry.iconresource = R.drawable.ssc_galleryicon;
					break;
				}
				case WSSEvent.TYPE_VIDEO:
				{
					entry.iconresource = R.drawable.ssc_videoicon;
					break;
				}
				case WSSEvent.TYPE_GALLERY:
				{
					entry.iconresource = R.drawable.ssc_galleryicon;
					break;
				}
				case WSSEvent.TYPE_TURNTABLE:
				{
					entry.iconresource = R.drawable.ssc_turntableicon;
					break;
				}
				// Webview events get no row. Because of continue they also skip the chapter loop,
				// so a header due before one waits for the next listed event.
				case WSSEvent.TYPE_WEBVIEW:
					continue;
				default:
					break;
			}

			entry.starttime = event.getStartTime();

			// Every chapter that has started by the event is placed before it. For example, chapters
			// at 0 and 60000 ms with events at 120000 and 180000 ms put both headers before the
			// first event. Chapters and events must both be in ascending start order. Chapters
			// starting after the last event never appear.
			while (chapterindex < chapterlist.size())
			{
				ChapterEntry chapter = chapterlist.get(chapterindex);
				if (chapter.starttime <= entry.starttime)
				{
					// Header rows use id -1, which onItemClick ignores. The header is the chapter
					// string plus a 1-based number, so the third chapter gets 3.
					SecondScreenEntry chapterentry = new SecondScreenEntry(-1);
					String chap = getResources().getString(R.string.secondscreen_chapter);
					chapterentry.header = chap + " " + (chapterindex + 1);
					chapterentry.info = chapter.name;
					chapterentry.iconresource = chapter.resourceid;
					items.add(chapterentry);
					// Records the header's index right after adding it, so the adapter can tell
					// header rows apart.
					chapters.add(items.size() - 1);
					++chapterindex;
				}
				else
					break;
			}

			items.add(entry);
		}

		// The rows were rebuilt wholesale, so both notifications are sent, the invalidation first:
		// it empties the list until the change is announced.
		adapter.notifyDataSetInvalidated();
		adapter.notifyDataSetChanged();
	}

	private void parseChapters()
	{
		Context context = getActivity();
		XmlResourceParser parser = context.getResources().getXml(R.xml.chapter_times);

		try
		{
			while (true)
			{
				int event = parser.next();

				if (event == XmlPullParser.END_DOCUMENT)
				{
					break;
				}

				switch (event)
				{
					case XmlPullParser.START_TAG:
					{
						if (parser.getName().equalsIgnoreCase("chapter"))
						{
							// A missing or non-numeric starttime throws NumberFormatException,
							// which is not caught here. It reaches onViewCreated's catch after
							// finally closes the parser, and init is then skipped.
							String starttime = parser.getAttributeValue(null, "starttime");
							long start = Long.parseLong(starttime);

							String name = parser.getAttributeValue(null, "name");

							String thumbnail = parser.getAttributeValue(null, "thumbnail");
							int drawableid = 0;
							try
							{
								// The thumbnail attribute names an R.drawable field that is looked
								// up by reflection. If the lookup fails, the id stays 0 and the
								// chapter is still added.
								drawableid = R.drawable.class.getField(thumbnail).getInt(null);
							}
							catch (Exception x)
							{
								DBG.msg(x);
							}

							ChapterEntry entry = new ChapterEntry(start, drawableid, name);
							chapterlist.add(entry);
						}

						break;
					}
				}
			}
		}
		catch (XmlPullParserException x)
		{
			DBG.msg(x);
		}
		catch (IOException x)
		{
			DBG.msg(x);
		}
		finally
		{
			parser.close();
		}
	}

	private static void back()
	{
		try
		{
			// As in CFRemote, only screen sizes other than 1 restore the full-screen source into
			// the panel.
			if (Configuration.getScreenSize() != 1)
			{
				Class<Content> content = WSSController.instance.queryFullScreenSource();
				WSSController.instance.requestContent("panel", content);
			}
		}
		catch (Exception x)
		{
			DBG.msg(x);
		}
	}

}
