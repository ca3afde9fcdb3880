/*
 * Loads event definitions from the wss_events XML resource into in-memory lists. It answers which
 * events to show for the controller's current console mode, filters and lock state. open clears
 * the lists and then parses, so it must run before any query, and a rerun does not duplicate
 * entries. parse builds each event from the attributes of an event tag, looks up its header
 * through the category manager, and adds it to both the master list and the second screen list.
 * getCurrentEvents turns the controller's filter map into a list of applied filters and passes it,
 * with the console mode, to getEvents, which scans the second screen list.
 */
package fox.android.wss.models;

import android.content.Context;
import android.content.res.XmlResourceParser;

import fox.android.wss.Configuration;
import fox.android.wss.R;
import fox.android.wss.WSS;
import fox.android.wss.WSSController;

import jargon.android.x.DBG;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

    /**
        The event manager.  Maintains the list of events parsed from resources.
     */
    public class WSSEventManager
    {
        /**
            Singleton instance.
         */
        public static final WSSEventManager instance = new WSSEventManager();

        /**
            Master event list.
         */
        private final List<WSSEvent> masterlist = new LinkedList<WSSEvent>();
        /**
         * getEvent and getEvents read only this list; parse fills it in the same order as
         * masterlist, which is the order of the event tags in the resource.
         */
        private final List<WSSEvent> mastersecondscreenlist = new LinkedList<WSSEvent>();
        private final List<WSSEvent> masterarchivelist = new LinkedList<WSSEvent>();
        /**
         * Fixed webview event with id 1000 and with name and category "locked"; getEvents returns
         * this one shared object in place of a locked event.
         */
        private final WSSEvent lockedevent = new WSSEvent(1000,0,0,0,WSSEvent.TYPE_WEBVIEW,"locked","locked","","e000",false,"",false);
        
        /**
         * Private, so the static instance is the only manager, and every caller shares its lists.
         */
        private WSSEventManager(){
        }
                                                                                               
        /**
            Open and parse "wss_events.xml" from resources.
         */
        public void open(Context context){
            // Clearing first keeps a second open from appending a duplicate of every event.
            close();
            int screen = Configuration.getScreenSize();
            switch(screen){
                default:
                    String langcode = Locale.getDefault().getISO3Language();
            }
            parse(context);
        }
                
        /**
            This will return the event (can be null) at the id.
         */
        public WSSEvent getEvent(int eid){
            // Scans the whole list without stopping, so with duplicate ids the last match wins; an
            // id that is not present gives null.
            WSSEvent out = null;
            for(WSSEvent e : mastersecondscreenlist){
                if(eid==e.id) out=e;
            }
            return(out);
        }
        
        /**
            This will return all active events (can be empty) based on the console mode.
         */
        public List<WSSEvent> getCurrentEvents(){
            Map<String, Boolean> filters = WSSController.instance.getFilters();

            // A filter whose map value is FALSE counts as applied; for {"news": true, "extras":
            // false} the applied list is ["extras"].
            List<String> appliedfilters = new LinkedList<String>();
            for(Map.Entry<String, Boolean> entry : filters.entrySet()){
                if(entry.getValue().equals(Boolean.FALSE)){
                    appliedfilters.add(entry.getKey());
                }
            }

            // The console mode picks the rule that getEvents applies to these filters.
            int consolemode = WSSController.instance.queryConsoleMode();

            return(getEvents(consolemode,appliedfilters));
        }
        
        /**
            This will return all active events (can be empty) based on the mode and filter.
         */
        public List<WSSEvent> getEvents(int mode,List<String> filters){
            List<WSSEvent> out = new LinkedList<WSSEvent>();
            String archivefilter;
            boolean add_this;
            // Read once per call, so a lock change during the scan does not affect this result.
            boolean locked = WSSController.instance.queryLocked();

            // Mode 1 drops events matching any applied filter. Mode 2 keeps only the events of the
            // archive filter when one is set. Any other mode keeps every event.
            for(WSSEvent e : mastersecondscreenlist){
                add_this = true;
                switch(mode){
                    case WSS.CONSOLE_MODE_SS:
                        if(locked && e.locked) continue;    // locked events are skipped in this mode
                        // A null filter list applies no filtering; an event that supports any one
                        // applied filter is dropped, and the inner loop stops at the first match.
                        if(filters != null){        
                            for(String f : filters){
                                if(e.supportsFilter(f)){
                                    add_this = false;
                                    break;
                                }
                            }
                        }
                        break;
                    case WSS.CONSOLE_MODE_ARCHIVE:
                        // Queried for each event; a null archive filter leaves add_this true, so
                        // every event is kept.
                        archivefilter = WSSController.instance.queryArchiveEvent();
                        if(archivefilter != null){
                            if(!e.supportsFilter(archivefilter)){
                                add_this = false;
                            }
                            else{
                                add_this=true;
                            }
                        }
                        break;
                }
                if(!add_this){
                    continue;
                }
                // Reached only outside mode 1, since mode 1 already skipped locked events while
                // locked; the shared locked event goes out instead, and the break ends the scan,
                // so no later events are returned.
                if(locked && e.locked) { out.add(lockedevent); break;}
                out.add(e);
            }
            return(out);
        }
        
        public void unlock(){
        }

        /**
            This removes all data.
         */
        public void close(){
            masterlist.clear();
            mastersecondscreenlist.clear();
            masterarchivelist.clear();
        }

        /**
            Parses events from xml.
         */
        private void parse(Context context){
   
            WSSCategoryManager categories = WSSCategoryManager.instance;
            
            // Whatever happens, the finally block below closes the parser, including when an
            // exception escapes.
            XmlResourceParser xpp = context.getResources().getXml(R.xml.wss_events);

            try{
              // Only START_TAG events named event, matched ignoring case, produce an event; every
              // other tag and text node is passed over.
              for(int x=xpp.next();x != XmlPullParser.END_DOCUMENT;x=xpp.next()){
                switch(x){
                  case XmlPullParser.START_TAG:
                    if(xpp.getName().equalsIgnoreCase("event")){
                        // Try to parse the data we need to realize an event.
                        
                        // Unique id.
                        int id = Integer.parseInt( xpp.getAttributeValue(null,"id") );
                        
                        // Start times.
                        String starttimetext = xpp.getAttributeValue(null,"starttime");
                        String unratedtimetext = xpp.getAttributeValue(null,"unratedtime");
                        String jpntimetext = xpp.getAttributeValue(null,"jpnstarttime");
                        // Integer.parseInt and Long.parseLong throw NumberFormatException on a
                        // missing or non-numeric value; it is not caught here, so such a tag ends
                        // parsing, the parser is still closed, and events added before it stay.
                        long start = Long.parseLong(starttimetext);
                        long unrated = Long.parseLong(unratedtimetext);
                        long jpn = Long.parseLong(jpntimetext);

                        // Broadcast type.
                        int type = WSSEvent.TYPE_UNKNOWN;
                        // The letters match ignoring case; any other value leaves the type as
                        // TYPE_UNKNOWN.
                        String stype = xpp.getAttributeValue(null,"type");
                        if(stype.equalsIgnoreCase("V")){
                            type = WSSEvent.TYPE_VIDEO;
                        }
                        else if(stype.equalsIgnoreCase("G")){
                            type = WSSEvent.TYPE_GALLERY;
                        }
                        else if(stype.equalsIgnoreCase("T")){
                            type = WSSEvent.TYPE_TURNTABLE;
                        }
                        else if(stype.equalsIgnoreCase("W")){
                            type = WSSEvent.TYPE_WEBVIEW;
                        }
                        
                        // Category tag.
                        String category = xpp.getAttributeValue(null,"category");
                        
                        // Header text looked up by the category code.
                        String header = categories.getCategory(category);
                        
                        // The name of the playlist and identifier of content.
                        String playlistname = xpp.getAttributeValue(null,"playlistname");
                        String contentid = xpp.getAttributeValue(null,"contentid");
                            
                        // Whether the event pauses the feature.
                        boolean pause = Boolean.parseBoolean(xpp.getAttributeValue(null,"pausesfeature"));
                        
                        // Event name/label.
                        String name = xpp.getAttributeValue(null,"name");
                        
                        String lockedtext = xpp.getAttributeValue(null,"lockfiltered");
                        // Boolean.parseBoolean gives true only for "true" in any case, so an
                        // absent attribute or any other text means the event is not lock-filtered.
                        boolean lock =  (lockedtext == null) ? false : Boolean.parseBoolean(lockedtext);
                        
                        WSSEvent e = new WSSEvent(id,start,unrated,jpn,type,category,header,playlistname,contentid,pause,name,lock);
                        // The same object goes into both lists, so a change made through one list
                        // shows in the other.
                        masterlist.add(e);
                        mastersecondscreenlist.add(e);
                    }
                    break;
                }
              }
            }
            catch(XmlPullParserException x){
                // XML and read errors are only logged; events parsed before the failure stay in
                // the lists.
                DBG.msg(x);
            }
            catch(IOException x){
                DBG.msg(x);
            }
            finally{
                xpp.close();
            }
        }
    }
