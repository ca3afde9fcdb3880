/*
 * Holds one stored item: its id through Identifiable, the ContentReference it came from, a
 * pathname, and a mutable file and extra text guarded by the object's monitor.
 */
package fox.android.wss.models;

import fox.android.wss.Identifiable;

import jargon.android.x.DBG;

import java.io.File;

public class Store
extends Identifiable
{
   private static final long serialVersionUID = -6486243317805385932L;

   public final ContentReference contentreference;
   public final String pathname;

   private File file;
   private String extra;


   public Store(String id, ContentReference contentreference, String pathname)
   {
      super(id);

      this.contentreference = contentreference;
      // A null pathname becomes the text "null".
      this.pathname = pathname+"";
   }

   /**
    * The getters and setters share the object's lock with delete, so delete sees one consistent
    * file value.
    */
   public synchronized File getFile() { return file; }
   public synchronized void setFile(File file) { this.file = file; }

   public synchronized String getExtra() { return extra; }
   public synchronized void setExtra(String extra) { this.extra = extra; }

   /**
    * Deletes the file from disk if it exists but keeps the reference, so getFile still returns it
    * afterwards.
    */
   public synchronized void delete()
   {
      try
      {
         if(file != null)
         {
            if(!file.exists()) { return; }

            file.delete();
         }
      }
      catch(Exception x) { DBG.msg(x); }
   }

   @Override
   public String toString()
   {
      return "S<"+id+","+contentreference+","+pathname+">";
   }
}
