package fox.android.wss.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import fox.android.wss.FullScreenFeature;
import fox.android.wss.Messy;
import fox.android.wss.WSSController;
import fox.android.wss.models.Cache;
import fox.android.wss.models.CacheManager;

import jargon.android.x.DBG;

import java.io.File;

/**
 * Gallery whose only content is the file list cached for the controller's full-screen feature.
 * Touch, scroll and fling are swallowed, so only setSelection() in finished() changes the shown
 * item.
 */
public class ZoomGalleryView extends Gallery implements Messy, CacheManager.Listener {
    private final ZoomGalleryAdapter galleryadapter = new ZoomGalleryAdapter();
    private final ProgressDialog progress;

    public ZoomGalleryView(Context _context, AttributeSet _as){
        super(_context, _as);
        // The dialog is built before initialize(), which may show it at once.
        progress = new ProgressDialog(_context);
        initialize();
    }

    public ZoomGalleryView(Context _context){
        super(_context);
        progress = new ProgressDialog(_context);
        initialize();
    }
    @Override
    public boolean onScroll(MotionEvent _me1, MotionEvent _me2, float _vx, float _vy){
        // stop default and no need for dispatching
        return false;
    }
    @Override
    public boolean onFling(MotionEvent _me1, MotionEvent _me2, float _vx, float _vy){
        // stop default and no need for dispatching
        return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent _me){
        // stop default and no need for dispatching
        return false;
    }
    //region Messy interface
    @Override
    public void cleanup(){
        // clear adapter
        galleryadapter.clear();
    }
    //endregion
    //region Listener implementation: CacheManager.Listener

    @Override
    public void cached(Cache _cache, File _file){
        // ignore
    }

    @Override
    public void failed(Cache _cache){
        DBG.msg("FAILED: "+_cache);
    }

    @Override
    public void finished(Cache _cache){
        final ZoomGalleryView view = this;
        final Runnable addfiles = new Runnable(){
            @Override
            public void run(){
                if (galleryadapter != null){
                    for(final File f: _cache.getFiles()){
                        galleryadapter.add(f);
                    }
                    //
                    // notificamos al adapter
                    galleryadapter.notifyDataSetChanged();
                }
                //
                // see if we have a indexed image to show
                int fsi = WSSController.instance.queryFullScreenGalleryIndex();
                // The requested index is applied only once it is within the loaded files.
                // Resetting it to -1 consumes it, so later loads keep the current position.
                if (fsi >= 0 && fsi < galleryadapter.getCount()) {
                    WSSController.instance.setFullScreenGalleryIndex(-1);
                    // move to a given feature
                    view.setSelection(fsi);
                }
                // Pairs with progress.show() in initialize(). It runs on every finished(), whether
                // or not an index was applied.
                progress.dismiss();
            }
        };
        post(addfiles);
    }
    //endregion
    //region private implementation
    private void initialize() {
        // The adapter is attached before caching starts, so finished() always has a target.
        setAdapter(galleryadapter);
        //
        // see if we have a FullScreen Feature to listen
        FullScreenFeature fsf = WSSController.instance.queryFullScreenFeature();
        // With no feature, no dialog is shown and the gallery stays empty.
        if (fsf != null) {
            progress.show();
            CacheManager.instance.cache("" + fsf.id, fsf.url, this);
        }
    }
    //endregion
}
