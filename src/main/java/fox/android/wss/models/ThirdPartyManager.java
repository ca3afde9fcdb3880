/*
 * Singleton holding on/off flags for four third-party services, read from an XML document at a URL
 * taken from resources. open downloads and parses it. parse stores the enabled flag from each
 * thirdparty element and passes an error message to WSSController, preferring the device language
 * over English; the message is null when neither is present. isEnabled reports true for any
 * service the document did not mention, and close clears the flags so all report enabled again.
 */
package fox.android.wss.models;

import android.content.Context;

import fox.android.wss.R;
import fox.android.wss.WSSController;

import jargon.android.x.DBG;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ThirdPartyManager
{
   public enum ThirdParty
   {
      FACEBOOK,
      TWITTER,
      XTIFY,
      IMDB
   }

   public static ThirdPartyManager instance = new ThirdPartyManager();

   private Map<ThirdParty,Boolean> partys;

   private ThirdPartyManager()
   {
      partys = new EnumMap<ThirdParty,Boolean>(ThirdParty.class);
   }

   public void open(Context context)
   {
      try
      {
         // openStream blocks until the connection opens, so open waits on the network in the
         // calling thread.
         URL url = new URL(context.getString(R.string.thirdpartys_url));

         InputStream is = url.openStream();
         try
         {
            XmlPullParser p = null;

            p = XmlPullParserFactory.newInstance().newPullParser();

            p.setInput(is,"UTF-8");

            parse(p);
         }
         // The stream is closed also when the parser fails.
         finally { is.close(); }
      }
      catch(Exception x) { DBG.msg(x); }
   }

   public void close()
   { 
      partys.clear();
   }

   public boolean isEnabled(ThirdParty _thirdparty)
   {
      // Services not listed in the document count as enabled.
      return partys.containsKey(_thirdparty)?partys.get(_thirdparty):true;
   }


   private void parse(XmlPullParser p)
   throws XmlPullParserException, IOException
   {
      String localizedmessage = null;
      String enmessage = null;
      String message = null;

      do
      {
         // The loop tests the event type after each next(), so it stops once END_DOCUMENT is
         // reached.
         switch(p.next())
         {
            case XmlPullParser.START_TAG:
               if(p.getName().equalsIgnoreCase("error"))
               {
                  String lang = p.getAttributeValue(null,"lang");

                  // A missing lang attribute throws NullPointerException and ends parsing; flags
                  // stored before it stay in partys and no error message is set.
                  if(lang.equalsIgnoreCase("en")) { enmessage = p.getAttributeValue(null,"message"); }
                  // When the device language is en, one element fills both messages.
                  if(lang.equalsIgnoreCase(Locale.getDefault().getLanguage())) { localizedmessage = p.getAttributeValue(null,"message"); }
               }
               else
               if(p.getName().equalsIgnoreCase("thirdparty"))
               {
                  String party = p.getAttributeValue(null,"name");
                  String etext = p.getAttributeValue(null,"enabled");
                  // Only "true" in any case gives true; a missing or different value gives false.
                  Boolean enabled = Boolean.valueOf(etext);


                  // Unknown names are ignored; a later element for the same service overwrites the
                  // earlier flag.
                  if(party.equalsIgnoreCase("facebook")) { partys.put(ThirdParty.FACEBOOK,enabled); }
                  else
                  if(party.equalsIgnoreCase("twitter"))  { partys.put(ThirdParty.TWITTER,enabled); }
                  else
                  if(party.equalsIgnoreCase("xtify"))    { partys.put(ThirdParty.XTIFY,enabled); }
                  else
                  if(party.equalsIgnoreCase("imdb"))     { partys.put(ThirdParty.IMDB,enabled); }
               }
            break;
         }
      }
      while(p.getEventType() != XmlPullParser.END_DOCUMENT);

      // Example: locale fr with en and fr messages -> fr; only en -> en; neither -> null.
      message = localizedmessage!=null?localizedmessage:enmessage;

      WSSController.instance.setThirdPartyError(message);
   }
}
