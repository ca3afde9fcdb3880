/*
 * Singleton that loads categories once from R.xml.categories, in document order. getAllCategories
 * lists their names, and getCategory maps a name to its localization key.
 */
package fox.android.wss.models;

import fox.android.wss.R;
import fox.android.wss.WSSApplication;

import jargon.android.x.DBG;

import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class WSSCategoryManager
{
   public static final WSSCategoryManager instance = new WSSCategoryManager();

   private final List<WSSCategory> categories = new LinkedList<WSSCategory>();


   private WSSCategoryManager()
   {
      // Loading runs during class initialization and is outside open's try, so
      // WSSApplication.instance must already be set when this class is first used.
      open();
   }

   /**
    * The raw names (the events' category values); the favorites sidebar localizes them through
    * their keys and filters by them.
    */
   public String[] getAllCategories()
   {
      String[] strings = new String[categories.size()];
      int idx = 0;

      for(WSSCategory cat : categories)
      {
         strings[idx++] = cat.name;
      }

      return strings;
   }

   /**
    * Returns the key of the last category with this name, or null when none matches, including for
    * a null _name.
    */
   public String getCategory(String _name)
   {
      String key = null;

      for(WSSCategory cat : categories)
      {
         if(cat.name.equals(_name)) { key = cat.key; }
      }

      return key;
   }


   private void open()
   {
      XmlPullParser parser = WSSApplication.instance.getResources().getXml(R.xml.categories);

      try
      {
         // The loop ends after END_DOCUMENT. Any parse error stops loading and keeps the
         // categories read so far.
         while(true)
         {
            switch(parser.next())
            {
               case XmlPullParser.START_TAG:
               {
                  if(parser.getName().equals("category"))
                  {
                     // A missing or non-numeric index throws and ends loading. The value is
                     // stored, but the list stays in document order.
                     int index = Integer.parseInt(parser.getAttributeValue(null,"index"));
                     String name = parser.getAttributeValue(null,"name");
                     String key = parser.getAttributeValue(null,"localizationkey");

                     categories.add(new WSSCategory(index,name,key));
                  }
               }
            }

            if(parser.getEventType() == XmlPullParser.END_DOCUMENT) { break; }
         }
      }
      catch(Exception e) { DBG.msg(e); }
   }
}
