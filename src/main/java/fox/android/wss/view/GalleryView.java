/*
 * Shows the image of the controller's full-screen feature in a zoomable, pannable image view.
 * Construction shows a progress dialog and starts a thread that decodes the image. It uses a
 * stored copy when the storage manager finds one for the url, and otherwise downloads and decodes
 * the image from the url. The bitmap is set on the UI thread through post, and a null decode
 * raises alert 2 instead. Without a full-screen feature nothing is loaded.
 */
package fox.android.wss.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import fox.android.wss.FullScreenFeature;
import fox.android.wss.R;
import fox.android.wss.WSSController;
import fox.android.wss.models.ContentReference;
import fox.android.wss.models.StorageManager;

import jargon.android.view.ZoomPanImageView;
import jargon.android.x.DBG;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

    public class GalleryView extends ZoomPanImageView
    {
        final ProgressDialog progress;

        public GalleryView(Context context, AttributeSet attrs){
            super(context,attrs);
            // The transparent style is applied to the dialog shown while loading.
            progress = new ProgressDialog(context,R.style.transparent);
            // FIT_CENTER scales the whole image to fit inside the view while keeping its aspect
            // ratio.
            setScaleType(ImageView.ScaleType.FIT_CENTER);
            open();
        }

        private void open(){
            final FullScreenFeature fullscreenfeature = WSSController.instance.queryFullScreenFeature();
            if(fullscreenfeature != null){
                progress.show();
                // Decoding runs off the UI thread; only setImageBitmap and the null-decode alert
                // go back through post.
                Runnable run = new Runnable(){
                    public void run(){
                        try{
                            String url = fullscreenfeature.url;
                            // A stored copy found through a ContentReference of the url avoids the
                            // network read.
                            File file = StorageManager.instance.find(new ContentReference(url));
                            Bitmap decoded;
                            if(file != null){
                                decoded = BitmapFactory.decodeFile(file.getAbsolutePath());
                            }
                            else{
                                URL wurl = new URL(fullscreenfeature.url);
                                // The content is cast to InputStream; any other content type
                                // throws ClassCastException, which the catch below handles.
                                InputStream is = (InputStream)wurl.getContent();
                                decoded = BitmapFactory.decodeStream(is);
                                is.close();
                            }
                            // A final copy, so the posted runnable can read it.
                            final Bitmap bitmap = decoded;
                            post(new Runnable(){
                                public void run(){
                                    if(bitmap != null){
                                        setImageBitmap(bitmap);
                                    }
                                    else{
                                        WSSController.instance.requestAlert(2);
                                    }
                                }
                            });
                            // Dismissed from the loading thread right after posting, possibly
                            // before the posted runnable has run.
                            progress.dismiss();
                        }
                        catch(Exception x){
                            // A failed read closes the dialog and raises alert 2, as a failed decode does.
                            DBG.msg(x);
                            progress.dismiss();
                            WSSController.instance.requestAlert(2);
                        }
                    }
                };
                Thread t = new Thread(run);
                t.start();
            }
        }
    }
