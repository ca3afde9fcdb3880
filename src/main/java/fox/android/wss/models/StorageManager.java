/*
 * Singleton that stores content under an app directory and records each store in StorageDatabase.
 * open must run first: it picks storedir, writes marker files through homestead, creates the
 * database and opens work. store hands a new Store to work inside an SMFileFetcher, and stored
 * records a finished Store in the database. fetch, find, trash and clear read or remove those
 * records; trash also deletes the file and any empty parent directories. After close the database
 * reference is null, so lookups return null or do nothing, and their exceptions go to DBG.msg.
 */
package fox.android.wss.models;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import jargon.android.x.DBG;
import jargon.android.x.Work;

import java.io.File;
import java.util.List;

public class StorageManager
{
   public static final StorageManager instance = new StorageManager();

   public static interface Listener
   {
      public void progress(Store store, int bytes);
      public void stored(Store store);
      public void failed(Store store);
   }

   private final Work work = new Work("StorageManager");
   /**
    * Null until open and again after close. stored checks for null; the other methods rely on
    * their catch blocks.
    */
   private StorageDatabase storagedatabase;
   private File storedir;



   private StorageManager()
   {

   }

   public void open(Context context, boolean music, boolean scannable)
   {
      DBG.msg("StorageManager.open");

      try
      {
         // The external-storage path below is used only when getFilesDir returns null.
         storedir = context.getFilesDir();

         if(storedir == null)
         {
            File sdcard = Environment.getExternalStorageDirectory();
            // music adds "DCIM" at the end, e.g. music=true gives
            // /Android/data/<package>/files/DCIM under external storage.
            String subdir = "/Android/data/"+context.getPackageName()+"/files/"+(music?"DCIM":"");
      
            storedir = new File(sdcard,subdir);
            storedir.mkdirs();
         }

         DBG.msg("STOREDIR: "+storedir);

         // Must run after storedir is set, because it writes marker files into it.
         homestead(scannable);

         storagedatabase = new StorageDatabase(context);

         work.open();
      }
      catch(Exception x) { DBG.msg(x); }
   }

   /**
    * Total bytes of all files under storedir, counted recursively; 0 when the folder cannot be
    * listed.
    */
   public long getUsedSpace() { return summary(storedir); }
   public long getAvailableSpace()
   {
      long space = -1;

      try
      {
         StatFs fs = new StatFs(storedir.getPath());

         // The cast to long comes before the multiply so large results don't overflow int, e.g.
         // 1,000,000 blocks × 4096 = 4,096,000,000. Returns -1 when storedir is null or StatFs
         // throws.
         space = (((long)fs.getAvailableBlocks()) * fs.getBlockSize());
      }
      catch(Exception x) { DBG.msg(x); }

      return space;
   }

   /**
    * Does nothing when _ref or _name is null; _id may be null. No database row is written here: a
    * Store gets a row only when stored(Store) is called with it.
    */
   public void store(String _id, ContentReference _ref, String _name, Listener _listener)
   {
      DBG.msg("StorageManager.store "+_id+"  "+_ref+"  "+_name);

      if((_ref != null) && (_name != null))
      {
         try
         {
            Store store = new Store(_id,_ref,_name);

            work.submit(new SMFileFetcher(_listener,storedir,store,this));
         }
         catch(Exception x) { DBG.msg(x); }
      }
   }

   public Store fetch(String _id)
   {
      Store _store = null;

      if(_id != null)
      {
         try
         {
            _store = storagedatabase.get(_id);
         }
         catch(Exception x) { DBG.msg(x); }
      }

      return _store;
   }

   /**
    * Returns the file of the first store for _ref that has a non-null file, or null when none has
    * one or the lookup fails.
    */
   public File find(ContentReference _ref)
   {
      File archiveddata = null;

      try
      {
         List<Store> stores = storagedatabase.get(_ref);

         if(stores != null)
         {
            for(Store store : stores)
            {
               if(store != null)
               {
                  File storedata = store.getFile();

                  if(storedata != null)
                  {
                     archiveddata = storedata;
                     break;
                  }
               }
            }
         }
      }
      catch(Exception x) { DBG.msg(x); }

      return archiveddata;
   }

   /**
    * Removes the file and its empty parent directories, then the row. The row is deleted even when
    * no store or file was found.
    */
   public void trash(String _id)
   {
      if(_id != null)
      {
         try
         {
            Store store = storagedatabase.get(_id);

            if(store != null)
            {
               File storedfile = store.getFile();

               if(storedfile != null)
               {
                  cleanup(storedfile);
               }
            }

            storagedatabase.rmv(_id);
         }
         catch(Exception x) { DBG.msg(x); }
      }
   }

   /**
    * Trashes every stored row by id. trash ignores a null id, so rows stored with no id stay.
    */
   public void clear()
   {
      try
      {
         List<Store> stores = storagedatabase.all();

         for(Store store : stores)
         {
            trash(store.id);
         }
      }
      catch(Exception e) { DBG.msg(e); }
   }

   public void stored(Store _store)
   {
      if(_store != null)
      {
         try
         {
            DBG.msg("STORED "+_store);

            if(storagedatabase != null) { storagedatabase.add(_store); }
         }
         catch(Exception x) { DBG.msg(x); }
      }
   }

   public void purge()
   {
      
   }

   /**
    * Drops the database reference; open must be called again before the manager can be used.
    */
   public void close()
   {
      work.close();

      storagedatabase = null;

      DBG.msg("StorageManager.close");
   }


   /**
    * Returns storedir/filename, or with createunique the first free name among filename1 to
    * filename99. The number goes after any extension: "a.mp4" taken -> "a.mp41". If all 99 are
    * taken, the original existing file is returned.
    */
   static File createfile(File storedir, String filename, boolean createunique)
   {
      File file = null;

      try
      {
         file = new File(storedir,filename);

         if(!createunique) { return file; }
         if(!file.exists()) { return file; }

         for(int n = 1; n < 100; n++)
         {
            File fu = new File(storedir,filename+n);

            if(!fu.exists()) { file=fu; break; }
         }
      }
      catch(Exception e) { DBG.msg(e); }

      return file;
   }

   /**
    * True only for MEDIA_MOUNTED; read-only and every other state count as not mounted.
    */
   static boolean mounted()
   {
      boolean mountedreadonly;
      boolean mountedreadwrite;
      String externalstorageavailable;

      externalstorageavailable = Environment.getExternalStorageState();

      if(Environment.MEDIA_MOUNTED.equals(externalstorageavailable))
      {
         mountedreadonly = true;
         mountedreadwrite = true;
      }
      else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalstorageavailable))
      {
         mountedreadonly = true;
         mountedreadwrite = false;
      }
      else
      {
         mountedreadonly = false;
         mountedreadwrite = false;
      }

      if(mountedreadonly && mountedreadwrite) { return true; }

      return false;
   }

   /**
    * Sums file lengths recursively; a folder that cannot be listed adds 0.
    */
   static long summary(File folder)
   {
      long summary = 0;

      try
      {
         File[] files = folder.listFiles();

         if(files == null) { return summary; }

         for(File file : files)
         {
            if(file == null) { continue; }

            if(file.isDirectory()) { summary += summary(file); }
            else { summary += file.length(); }
         }
      }
      catch(Exception x) { DBG.msg(x); }

      return summary;
   }

   /**
    * Deletes file when it has no children (a plain file lists as null), then repeats on each
    * parent up to the root. Non-empty directories fail to delete but the climb continues, so each
    * empty directory on the way is removed.
    */
   private static void cleanup(File file)
   {
      if(file == null) { return; }

      try
      {
         File[] files = file.listFiles();
         
         if(files == null || files.length == 0)
         {
            file.delete();
         }

         File parent = file.getParentFile();

         if(parent != null) { cleanup(parent); }
      }
      catch(SecurityException x) { DBG.msg(x); }
   }

   private void homestead(boolean scannable)
   {
      try
      {
         // Checks the external storage state even when storedir is internal storage.
         if(!mounted()) { return; }

         File fsse = new File(storedir,".fsse");

         // createNewFile leaves an existing .fsse marker as it is.
         fsse.createNewFile();

         File nomedia = new File(storedir,".nomedia");

         // .nomedia is Android's marker that keeps the media scanner out of a folder: scannable
         // removes it, otherwise it is created.
         if(scannable)
         {
            nomedia.delete();
         }
         else
         {
            nomedia.createNewFile();
         }
      }
      catch(Exception x) { DBG.msg(x); }
   }
}
