/*
 * Holds one immutable scheduled event with three start times: default, unrated and Japanese.
 * getStartTime picks one from WSSController's mode and features. The constructor resolves header
 * from a string resource whose name is given, falling back to the category, and then builds
 * headerstring from header.
 */
package fox.android.wss.models;

import fox.android.wss.Configuration;
import fox.android.wss.R;
import fox.android.wss.WSS;
import fox.android.wss.WSSApplication;
import fox.android.wss.WSSController;

import jargon.android.x.DBG;
import jargon.android.x.Util;

import java.util.Locale;

public class WSSEvent
{
   public static final int TYPE_UNKNOWN = -1;
   public static final int TYPE_VIDEO = 0;
   public static final int TYPE_GALLERY = 1;
   public static final int TYPE_TURNTABLE = 2;
   public static final int TYPE_WEBVIEW = 3;

   /**
    * When true, headerstring also shows the start and unrated times as timecodes.
    */
   private static boolean debug = false;

   public final int id;
   /**
    * Milliseconds, as passed to Util.ms2TimeCode.
    */
   private final long starttime;
   private final long unratedtime;
   private final long jpntime;
   public final int type;
   public final String category;
   public final String header;
   public final String headerstring;
   public final String playlistname;
   public final String contentid;
   public final boolean pausefeature;
   public final String name;
   public final boolean locked;

   public WSSEvent(int id,
                   long starttime, 
                   long unratedtime, 
                   long jpnstarttime, 
                   int type, 
                   String category, 
                   String header, 
                   String _playlistname, 
                   String contentid, 
                   boolean pausefeature, 
                   String name, 
                   boolean locked)
   {
      this.id = id;
      this.starttime = starttime;
      this.unratedtime = unratedtime;
      this.jpntime = jpnstarttime;
      this.type = type;
      this.category = category;
      this.header = buildHeaderString(category,header);
      // Must follow the header assignment, because buildHeaderString() reads header.
      this.headerstring = buildHeaderString();
      this.playlistname = _playlistname;
      // A null contentid becomes the text "null".
      this.contentid = contentid+"";
      this.pausefeature = pausefeature;
      this.name = name;
      this.locked = locked;
   }

   /**
    * Exact, case-sensitive match against category; a null filter never matches.
    */
   public boolean supportsFilter(String filter)
   {
      if(filter == null) { return false; }

      return filter.equals(category);
   }


   /**
    * In manual mode, THEATRICAL gives jpntime when the locale country is JPN and starttime
    * otherwise, and UNRATED gives unratedtime. Other cases use unratedtime if isUnratedFeature,
    * else jpntime if isJpnFeature, else starttime.
    */
   public long getStartTime()
   {
      long _starttime = this.starttime;

      if(WSSController.instance.queryManualMode())
      {
         // other manual sync features fall through to the automatic selection below
         switch(WSSController.instance.queryManualSyncFeature())
         {
            case WSS.MANUAL_MODE_THEATRICAL:
               Locale locale = WSSApplication.instance.getResources().getConfiguration().locale;
               if(locale.getISO3Country().equalsIgnoreCase("JPN")) { _starttime = jpntime; }
            return _starttime;
            case WSS.MANUAL_MODE_UNRATED:
               _starttime = unratedtime;
            return _starttime;
         }
      }

      if(WSSController.instance.isUnratedFeature())
      {
         _starttime = unratedtime;
      }
      else
      {
         if(WSSController.instance.isJpnFeature())
         {
            _starttime = jpntime;
         }
      }

      return _starttime;
   }

   @Override
   public String toString()
   {
      return header;
   }

   /**
    * Looks up a field named header on R.string through reflection and returns its text. It returns
    * category when header is null or empty, when no such field exists, or when the id is not
    * positive; e.g. an unknown header name gives category.
    */
   private String buildHeaderString(String category, String header)
   {
      int stringid = 0;

      if(header != null && header.length() > 0)
      {
         try
         {
            java.lang.reflect.Field field = R.string.class.getField(header);
            stringid = field.getInt(null);
         }
         catch(Exception e)
         {
            DBG.msg("error getting string for "+header);
            DBG.msg(e);
         }
      }

      if(stringid > 0)
      {
         return WSSApplication.instance.getResources().getString(stringid);
      }
      
      return category;
   }

   /**
    * Gives header on large screens and an empty string otherwise, with the debug timecodes added
    * when debug is on.
    */
   private String buildHeaderString()
   {
      String returnvalue = "";

      if(Configuration.isLargeScreen())
      {
         returnvalue += header;
      }

      if(debug)
      {
         returnvalue += "  start["+Util.ms2TimeCode(starttime)+"] - unrated["+Util.ms2TimeCode(unratedtime)+"]";
      }

      return returnvalue;
   }
}
