/*
 * Pages through a list of image files, giving each page its own WebView that shows one image
 * centred on a black HTML page with zoom enabled. The owner adds and clears files and must then
 * call notifyDataSetChanged for the pager to see the new count. Each page's WebView is added to
 * the container when it is created and removed when it is destroyed.
 */
package fox.android.wss.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import jargon.android.x.DBG;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

    class GalleriaImageAdapter extends PagerAdapter
    {
        /**
         * 100 is only the initial capacity; the list grows past it.
         */
        private final List<File> files = new ArrayList<File>(100);
        private final String pre = "<html><head></head><body bgcolor=\"#000000\"><div ><img style=\"position: absolute; top: 0; bottom:0; left: 0; right:0; margin: auto;\" src=\"";
        private final String post = "\" border=\"0px\"/></div></body></html>";

        GalleriaImageAdapter(){
        }

        public int getCount(){
            return(files.size());
        }

        public Object instantiateItem(ViewGroup container, int position){
            WebView w = null;
            try{
                w = new WebView(container.getContext());
                w.setBackgroundColor(0xFF000000);
                w.setVerticalScrollBarEnabled(false);
                w.setHorizontalScrollBarEnabled(false);
                w.getSettings().setBuiltInZoomControls(true);
                w.getSettings().setSupportZoom(true);
                
                File file = files.get(position);
                if(file != null){ 
                    String data = pre;
                    // Only the file name goes into the page and is resolved against the base URL
                    // below, the cached file's own folder.
                    data += file.getName();
                    data += post;
                    w.loadDataWithBaseURL("file://"+file.getParent()+"/",data,"text/html","utf-8",null);
                }
                container.addView(w);
            }
            catch(Exception x){
                DBG.msg(x);
            }
            // After a failure the page object is the partly set up WebView, or null if creating it
            // failed.
            return(w);
        }
        
        public boolean isViewFromObject(View view, Object object){
            // The page object is the WebView itself, so an identity test matches page to view.
            return view == object;
        }
        public void destroyItem(ViewGroup container, int position, Object object){
            try{
                container.removeView((View)object);
            }
            catch(Exception x){
                DBG.msg(x);
            }
        }
        void add(File file){
            // Null files are ignored, so the list holds only non-null entries.
            if(file != null) files.add(file);
        }
        void clear(){
            files.clear();
        }
    }
