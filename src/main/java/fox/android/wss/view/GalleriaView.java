/*
 * Shows the files of a cached full-screen feature as swipeable pages and leaves full screen on a
 * tap. At construction it attaches its adapter. If the controller has a full-screen feature, it
 * also shows a progress dialog and asks the cache manager to cache the feature's url under its id
 * as text, with this view as listener. When caching finishes, the listener posts work to the UI
 * thread. That work loads the files into the adapter, jumps once to any requested gallery index
 * and dismisses the dialog. Touches go through a gesture detector whose single tap leaves full
 * screen.
 */
package fox.android.wss.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import fox.android.wss.FullScreenFeature;
import fox.android.wss.Messy;
import fox.android.wss.WSS;
import fox.android.wss.WSSController;
import fox.android.wss.models.Cache;
import fox.android.wss.models.CacheManager;

import jargon.android.x.DBG;

import java.io.File;

    /**
        This class is used to render a collection of cached pictures.
     */
    public class GalleriaView extends ViewPager implements Messy,View.OnTouchListener,GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener,CacheManager.Listener
    {
        /**
         * Created only in onFinishInflate, so it stays null for a view built in code, and touches
         * then reach only the pager.
         */
        private GestureDetector gesturedetector;
        private final GalleriaImageAdapter galleriaadapter = new GalleriaImageAdapter();
        /**
         * Shown in initialize and dismissed only when caching finishes.
         */
        private final ProgressDialog progress;

        public GalleriaView(Context context){
            super(context);
            progress = new ProgressDialog(context);
            initialize();
        }

        public GalleriaView(Context context, AttributeSet attributes){
            super(context,attributes);
            progress = new ProgressDialog(context);
            initialize();
        }

        protected void onFinishInflate(){
            super.onFinishInflate();
            // This view is the gesture listener; since every callback returns false, the pager
            // still handles swipes.
            gesturedetector = new GestureDetector(this);
            gesturedetector.setOnDoubleTapListener(this);
            setOnTouchListener(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Every callback returns false, so the detector's result is false and the ViewPager
            // still processes the same event.
            return gesturedetector != null ? gesturedetector.onTouchEvent(event) : false;
        }

        @Override
        public boolean onDown(MotionEvent event)
        {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event)
        {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event)
        {
            // Each single tap runs the full-screen exit; the false result keeps the tap from being
            // consumed.
            doubletap();
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent startevent, MotionEvent moveevent, float dx,//NOPMD
                float dy)//NOPMD
        {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event)
        {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY)
        {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            return false;
        }

        public boolean onDoubleTap(MotionEvent event){
            return false;
        }

        public boolean onDoubleTapEvent(MotionEvent event)
        {
            return false;
        }
        // Messy
        public void cleanup(){
            // Empties the file list without notifying the pager.
            galleriaadapter.clear();
        }
        // CacheManager.Listener
        public void cached(Cache cache,File file)
        {
            return;
        }

        public void failed(Cache cache)
        {
            // A failed cache is only logged.
            DBG.msg("FAILED: " + cache);
            return;
        }

        // Posts the update to the UI thread.
        public void finished(final Cache cache)
        {
            // Captured so the runnable can change this view's page.
            final GalleriaView view = this;
            Runnable run = new Runnable(){
                public void run(){
                    if(galleriaadapter != null){
                        for(File file : cache.getFiles()){
                            galleriaadapter.add(file);
                        }
                        galleriaadapter.notifyDataSetChanged();
                    }
                    int index = WSSController.instance.queryFullScreenGalleryIndex();
                    if(index>=0 && index<galleriaadapter.getCount()){
                        // The requested index is used only when it falls inside the loaded pages,
                        // and it is reset to -1 so later updates do not jump again; index 3 with 5
                        // files moves to page 3, but with 2 files the index stays set.
                        WSSController.instance.setFullScreenGalleryIndex(-1);
                        view.setCurrentItem(index);
                    }
                    progress.dismiss();
                }
            };
            // post runs the update on this view's UI thread, where the adapter and pager are
            // changed.
            post(run);
        }

        // Internal
        private void initialize(){
            // The adapter is set before caching starts, so the pager shows zero pages until
            // finished adds files.
            setAdapter(galleriaadapter);
            FullScreenFeature fullscreenfeature = WSSController.instance.queryFullScreenFeature();
            if(fullscreenfeature != null){
                progress.show();
                // The feature id, turned into a string, is the cache key.
                CacheManager.instance.cache(""+fullscreenfeature.id,fullscreenfeature.url,this);
            }
        }
        
        private void doubletap(){
            try{
                // Outside full-screen mode a tap does nothing.
                if(WSSController.instance.queryFullScreenMode()){
                    if(WSSController.instance.queryConsoleMode()==WSS.CONSOLE_MODE_ARCHIVE){
                        // Select the event for the item shown.
                        WSSController.instance.setEvent(getCurrentItem());
                    }
                    // Back is requested in full screen whatever the console mode is; any exception
                    // is logged and not rethrown.
                    WSSController.instance.requestBack();
                }
            }
            catch(Exception x){
                DBG.msg(x);
            }
        }        
    }
