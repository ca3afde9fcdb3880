/*
 * Keeps Store records in one SQLite table through SQLiteOpenHelper, with store_id as the lookup
 * key. Every public method takes the DBSYNC lock, opens a handle, runs one query or write and
 * closes the handle before it releases the lock, so no handle stays open between calls. add works
 * as an upsert: find returns the row's _ID for the store's id, and add then updates that row or
 * inserts a new one. read turns each row back into a Store, rebuilding the ContentReference from
 * the url column and the File from the file column. backup copies the database file into a given
 * directory.
 */
package fox.android.wss.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jargon.android.x.DBG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class StorageDatabase
extends SQLiteOpenHelper
{
   /**
    * Integer primary key; only find and add use it, to address the row to update.
    */
   private static final String KEY_ID                = "_ID";

   /**
    * Lookup key for get(String), rmv and find. The table puts no unique constraint on it, so only
    * add's find-then-update keeps one row per id.
    */
   private static final String KEY_STORE_ID          = "store_id";
   private static final String KEY_STORE_URL         = "store_url";
   private static final String KEY_STORE_NAME        = "store_name";
   private static final String KEY_STORE_FILE        = "store_file";
   private static final String KEY_STORE_EXTRA       = "store_extra";

   /**
    * backup also uses this name for the copy it writes.
    */
   private static String DATABASE_NAME  = "StorageDatabase.db";
   private static final String TABLE_NAME      = "stores";
   /**
    * Raising this number makes onUpgrade drop and recreate the table, and every stored row is
    * lost.
    */
   private static final int DATABASE_VERSION   = 3;

   /**
    * Sentinel that find returns when no row has the store_id or when the lookup throws.
    */
   private static final int NOT_FOUND                = -99999;

   /**
    * Every database call locks on this. Java monitors are reentrant, so add can call find while it
    * holds the lock.
    */
   private final Object DBSYNC = new Object();

   private final File dbfile;


   public StorageDatabase(Context context)
   {
      super(context,DATABASE_NAME,null,DATABASE_VERSION);

      // Only backup reads this path.
      dbfile = new File("/data/data/"+context.getPackageName()+"/databases/"+DATABASE_NAME);

      // Opens the database once so that onCreate or onUpgrade runs now rather than on the first
      // read or write.
      create();
   }

   @Override
   public void onCreate(SQLiteDatabase database)
   {
      try
      {
         // Every column except the key is TEXT, and read fetches each of them with getString.
         database.execSQL(
                  "CREATE TABLE "+TABLE_NAME+"( "+
                   KEY_ID+" INTEGER PRIMARY KEY, "+
                   KEY_STORE_ID+     " TEXT, "+
                   KEY_STORE_URL+    " TEXT, "+
                   KEY_STORE_NAME+   " TEXT, "+
                   KEY_STORE_FILE+   " TEXT, "+
                   KEY_STORE_EXTRA+  " TEXT"+
                   " );");
      }
      catch(Exception x) { DBG.msg(x); }
   }

   @Override
   public void onUpgrade(SQLiteDatabase database, int oldversion, int newversion)
   {
      try
      {
         // Any version change discards all rows; the old data is not migrated.
         DBG.msg("UPGRADE: V3 DROP TABLE"); database.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);

         onCreate(database);
      }
      catch(Exception x) { DBG.msg(x); }
   }



   /**
    * Inserts or updates the row for _store.id. A null store is ignored, and exceptions inside the
    * try are passed to DBG.msg.
    */
   public void add(Store _store)
   {
      if(_store != null)
      {
         ContentValues contentvalues = new ContentValues();

         contentvalues.put(KEY_STORE_ID,      _store.id);
         // This line is outside the try, so a null contentreference throws NullPointerException to
         // the caller.
         contentvalues.put(KEY_STORE_URL,     _store.contentreference.url);
         contentvalues.put(KEY_STORE_NAME,    _store.pathname);
         // A missing file is saved as the text "null", and read maps that text back to a null
         // File, e.g. getFile() null -> "null" -> setFile(null).
         contentvalues.put(KEY_STORE_FILE,    (_store.getFile()!=null)?_store.getFile().getPath():"null");
         contentvalues.put(KEY_STORE_EXTRA,   _store.getExtra());

         try
         {
            synchronized(DBSYNC)
            {
               // find opens and closes the database itself, so it runs before this method takes its
               // own handle, under the same lock, so no other add inserts the same store_id between.
               int _ID = find(_store);
               // Converts the int to the string form that selectionArgs needs; the insert branch
               // does not use it.
               String[] wherevalues = new String[] { ""+_ID };

               // find has already closed its own handle, so a fresh writable handle is opened
               // here.
               SQLiteDatabase database = getWritableDatabase();

               if(_ID != NOT_FOUND)
               {
                  database.update(TABLE_NAME,contentvalues,KEY_ID+"=?",wherevalues);
               }
               else
               {
                  database.insert(TABLE_NAME,null,contentvalues);
               }

               // Closed while the lock is still held, so the next caller starts with no open
               // handle from this method.
               database.close();
            }
         }
         catch(Exception x) { DBG.msg(x); }
      }
   }

   /**
    * Returns the first row with this store_id, or null when storeid is null, when no row matches
    * or when the query throws.
    */
   public Store get(String storeid)
   {
      Store store = null;

      if(storeid != null)
      {
         String[] wherevalues = new String[] { ""+storeid };

         try
         {
            synchronized(DBSYNC)
            {
               SQLiteDatabase database = getReadableDatabase();

               Cursor cursor = database.query(TABLE_NAME,null,KEY_STORE_ID+"=?",wherevalues,null,null,null);

               if(cursor != null)
               {
                  // The count check keeps read away from an empty cursor; when several rows share
                  // the id, only the first is used.
                  if(cursor.getCount() > 0)
                  {
                     cursor.moveToFirst();

                     store = read(cursor);
                  }

                  cursor.close();
               }

               database.close();
            }
         }
         catch(Exception x) { DBG.msg(x); }
      }

      return store;
   }

   /**
    * Returns every store whose url column equals _ref.url. The list is never null: it is empty for
    * a null ref, for no match or on failure.
    */
   public List<Store> get(ContentReference _ref)
   {
      List<Store> stores = null;

      if(_ref == null)
      {
         stores = new LinkedList<Store>();
      }
      else
      {
         stores = new LinkedList<Store>();

         // A null url becomes the text "null" here, so it does not match rows whose url was stored
         // as SQL NULL.
         String[] wherevalues = new String[] { ""+_ref.url };

         try
         {
            synchronized(DBSYNC)
            {
               SQLiteDatabase database = getReadableDatabase();

               Cursor cursor = database.query(TABLE_NAME,null,KEY_STORE_URL+"=?",wherevalues,null,null,null);

               if(cursor != null)
               {
                  if(cursor.getCount() > 0)
                  {
                     cursor.moveToFirst();

                     // Walks every row from the first to past the last; read returns null only for
                     // a null cursor.
                     while(!cursor.isAfterLast())
                     {
                        Store store = read(cursor);

                        if(store != null) { stores.add(store); }

                        cursor.moveToNext();
                     }
                  }

                  cursor.close();
               }

               database.close();
            }
         }
         catch(Exception x) { DBG.msg(x); }
      }

      return stores;
   }

   /**
    * Returns every row as a Store in the order the query yields them, or an empty list on failure.
    */
   public List<Store> all()
   {
      List<Store> stores = new LinkedList<Store>();

      try
      {
         synchronized(DBSYNC)
         {
            SQLiteDatabase database = getReadableDatabase();

            Cursor cursor = database.query(TABLE_NAME,null,null,null,null,null,null);

            if(cursor != null)
            {
               if(cursor.getCount() > 0)
               {
                  cursor.moveToFirst();

                  while(!cursor.isAfterLast())
                  {
                     Store store = read(cursor);

                     if(store != null) { stores.add(store); }

                     cursor.moveToNext();
                  }
               }

               cursor.close();
            }

            database.close();
         }
      }
      catch(Exception x) { DBG.msg(x); }

      return stores;
   }

   /**
    * Deletes every row with this store_id. The stored file is left alone; StorageManager.trash
    * removes it before calling this.
    */
   public void rmv(String storeid)
   {
      if(storeid != null)
      {
         String[] wherevalue = new String[] { ""+storeid };

         try
         {
            synchronized(DBSYNC)
            {
               SQLiteDatabase database = getWritableDatabase();

               database.delete(TABLE_NAME,KEY_STORE_ID+"=?",wherevalue);

               database.close();
            }
         }
         catch(Exception x) { DBG.msg(x); }
      }
   }

   /**
    * Copies the database file byte for byte to backupdir/DATABASE_NAME and overwrites any earlier
    * copy.
    */
   public void backup(File backupdir)
   {
      FileInputStream fis = null;
      FileOutputStream fos = null;

      try
      {
         File dbbackupfile = new File(backupdir,DATABASE_NAME);

         DBG.msg("*");
         DBG.msg("*");
         DBG.msg("* WARNING");
         DBG.msg("* WARNING: DB BACKUP FOR DEBUG PURPOSES ONLY !");
         DBG.msg("* "+dbfile.getPath()+" -> "+dbbackupfile.getPath());
         DBG.msg("* WARNING");
         DBG.msg("*");
         DBG.msg("*");

         fis = new FileInputStream(dbfile);
         fos = new FileOutputStream(dbbackupfile);

         byte[] chunk = new byte[4096];
         int nbr;

         // read returns -1 at end of file; only nbr bytes are written on each pass, so a last
         // partial chunk is not padded out to 4096.
         while((nbr=fis.read(chunk)) != -1) { fos.write(chunk,0,nbr); }
      }
      catch(Exception e) { DBG.msg(e); }

      // Both streams are closed after the try, so they close even when the copy fails partway;
      // errors from close are ignored.
      if(fis != null) { try { fis.close(); } catch(IOException e) {} }
      if(fos != null) { try { fos.close(); } catch(IOException e) {} }
   }



   /**
    * Returns the _ID of the first row whose store_id equals _store.id, or NOT_FOUND. Example: no
    * matching row -> getCount 0 -> NOT_FOUND -> add inserts.
    */
   int find(Store _store)
   {
      int _ID = NOT_FOUND;

      if(_store != null)
      {
         String[] wherevalues = new String[] { _store.id };

         try
         {
            synchronized(DBSYNC)
            {
               SQLiteDatabase database = getReadableDatabase();

               Cursor cursor = database.query(TABLE_NAME,new String[] { KEY_ID },
                        KEY_STORE_ID+"=?",wherevalues,null,null,null);

               if(cursor != null)
               {
                  if(cursor.getCount() > 0)
                  {
                     cursor.moveToFirst();

                     _ID = cursor.getInt(cursor.getColumnIndex(KEY_ID));
                  }

                  cursor.close();
               }

               database.close();
            }
         }
         catch(Exception x) { DBG.msg(x); }
      }

      return _ID;
   }

   /**
    * Opens a writable handle only to trigger table creation or upgrade, then closes it.
    * closeNeeded is set only after a non-null handle is obtained, so a failed open never reaches
    * close.
    */
   private void create()
   {
      SQLiteDatabase database = null;
      boolean closeNeeded = false;

      try
      {
         database = getWritableDatabase();

         if(database == null) { return; }

         closeNeeded = true; // opened without errors
      }
      catch(Exception x) { DBG.msg(x); }
      finally
      {
         if(closeNeeded) { database.close(); }
      }
   }

   /**
    * Maps the cursor's current row to a Store; the caller must already have moved the cursor onto
    * a row.
    */
   private static Store read(Cursor _cursor)
   {
      Store store = null;

      if(_cursor != null)
      {
         String id =    _cursor.getString(_cursor.getColumnIndex(KEY_STORE_ID));
         String url =   _cursor.getString(_cursor.getColumnIndex(KEY_STORE_URL));
         String name =  _cursor.getString(_cursor.getColumnIndex(KEY_STORE_NAME));
         String filename = _cursor.getString(_cursor.getColumnIndex(KEY_STORE_FILE));
         String extra = _cursor.getString(_cursor.getColumnIndex(KEY_STORE_EXTRA));

         store = new Store(id,new ContentReference(url),name);
         // Both SQL NULL and the text "null" give a store with no file.
         store.setFile(((filename!=null) && !("null".equals(filename)))?(new File(filename)):null);
         store.setExtra(extra);
      }

      return store;
   }
}
