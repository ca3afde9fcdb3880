/*
 * Shows a turntable of image frames for the current feature that the user scrubs with a slider,
 * downloading the frames through the cache manager. onFinishInflate wires touch handling, finds
 * the image and the slider, and starts caching either the full screen feature, with a progress
 * spinner, or the normal feature. Cache callbacks are posted to the UI thread, where finished
 * appends the frame files and sets the slider range. Taps open full screen, show the slider or go
 * back, and flings are forwarded to the controller.
 */
package fox.android.wss.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import fox.android.wss.Feature;
import fox.android.wss.FlingGesture;
import fox.android.wss.FullScreenFeature;
import fox.android.wss.Messy;
import fox.android.wss.R;
import fox.android.wss.WSSController;
import fox.android.wss.models.Cache;
import fox.android.wss.models.CacheManager;

import jargon.android.x.DBG;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class TurntableView extends RelativeLayout implements Messy, View.OnTouchListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, CacheManager.Listener, SeekBar.OnSeekBarChangeListener
{
    /**
     * The spinner is shown only while a full screen download runs; finished or failed dismisses
     * it.
     */
    private final ProgressDialog progress;
    /**
     * Frame files in cache order; the slider position indexes this list.
     */
    private final List<File> files;
    /**
     * Highest valid frame index, files.size() - 1, used as the slider maximum.
     */
    private int max;
    private int index;
    private SeekBar slider;
    private ImageView turntable;
    private GestureDetector gesturedetector;

    public TurntableView(Context context)
    {
    	super(context);
    	files = new LinkedList<File>();
    	progress = new ProgressDialog(context, R.style.transparent);
    }
    
    public TurntableView(Context context, AttributeSet attributes)
    {
    	super(context, attributes);
    	files = new LinkedList<File>();
    	progress = new ProgressDialog(context, R.style.transparent);
    }
    
    public TurntableView(Context context, AttributeSet attributes, int defStyle)
    {
    	super(context, attributes, defStyle);
    	files = new LinkedList<File>();
    	progress = new ProgressDialog(context, R.style.transparent);
    }
    
    @Override
    protected void onFinishInflate()
    {
    	super.onFinishInflate();
    	
    	// The view itself is the gesture listener; onTouch ignores touches until this is set.
    	gesturedetector = new GestureDetector(this);
    	gesturedetector.setOnDoubleTapListener(this);
    	setOnTouchListener(this);
    	files.clear();
    	turntable = (ImageView) findViewById(R.id.turntable);
    	slider = (SeekBar) findViewById(R.id.turntable_slider);
    	// initialize uses turntable, so the views must be found first.
    	initialize();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
    	return gesturedetector != null ? gesturedetector.onTouchEvent(event) : false;
    }
    
    /**
     * Returning true claims the gesture, so the detector receives the rest of it and can report
     * taps and flings.
     */
    @Override
	public boolean onDown(MotionEvent event)
    {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent event){}

	@Override
	public boolean onSingleTapUp(MotionEvent event)
	{
		tap();
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY)
	{
		return true;
	}

	@Override
	public void onLongPress(MotionEvent event){}

	/**
	 * Flings go to the controller as a FlingGesture; returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
	{
		FlingGesture fling = new FlingGesture(event1, event2, velocityX, velocityY);
		WSSController.instance.requestFlingGesture(fling);
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event)
	{
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event)
	{
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event)
	{
		return false;
	}
    
	@Override
    public void cleanup()
    {
        files.clear();
    }

    /**
     * Single files are ignored; frames are taken only when the whole cache finishes.
     */
    @Override
    public void cached(final Cache cache, final File file)
    {
    }
    
    /**
     * On the UI thread, dismisses the spinner, asks the controller for alert 2 and navigates back.
     */
    @Override
    public void failed(Cache cache)
    {
    	DBG.msg("FAILED: " + cache);
    	
    	Runnable action = new Runnable()
    	{
			@Override
			public void run()
			{
				if(progress.isShowing())
					progress.dismiss();
				
				WSSController.instance.requestAlert(2);
				WSSController.instance.requestBack();
			}
    	};
    	
    	post(action);
    }

	@Override
	public void finished(final Cache cache)
	{
		Runnable action = new Runnable()
		{
			@Override
			public void run()
			{
				for(File file : cache.getFiles())
				{
					files.add(file);
					max = files.size() - 1;
				}
				
				invalidate();
				
				if(progress.isShowing())
					progress.dismiss();
				
				// The slider appears automatically only in full screen; otherwise the first tap
				// shows it. A slider that a tap showed before the frames came takes their range.
				if(WSSController.instance.queryFullScreenMode() || slider.getVisibility() == View.VISIBLE)
					showSlider();
			}
		};
		
		post(action);
	}
	
    /**
     * Decodes the first frame with the caller's options, which it also marks purgeable and
     * input-shareable; returns null when there are no frames or decoding fails.
     */
    public Bitmap getThumbnail(BitmapFactory.Options options)
    {
    	Bitmap bitmap = null;
    	
    	try
    	{
    		if(!files.isEmpty())
    		{
    			File file = files.get(0);
    			options.inInputShareable = true;
	   			options.inPurgeable = true;
	   			bitmap = BitmapFactory.decodeFile(file.getPath(), options);
    		}
    	}
    	catch(Exception x)
    	{
    		DBG.msg(x);
    	}
    	
    	return bitmap;
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser)
	{
		// The slider position, 0 to max.
		index = position;
		// Every change decodes the frame again from disk; select does nothing before frames
		// arrive.
		select();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar){}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar){}
    
    private void initialize()
    {
    	turntable.setScaleType(ImageView.ScaleType.FIT_CENTER);
    	turntable.setAdjustViewBounds(true);
    	
    	// Both paths key the cache by the feature id as a string; a null feature starts no
    	// download.
    	if(WSSController.instance.queryFullScreenMode())
    	{
    		progress.show();
    		FullScreenFeature fullscreenfeature = WSSController.instance.queryFullScreenFeature();
    		
    		if(fullscreenfeature != null)
    			CacheManager.instance.cache(fullscreenfeature.id + "", fullscreenfeature.url, this);
    	}
    	else
    	{
    		Feature feature = WSSController.instance.queryFeature();
    		
    		if(feature != null)
    			CacheManager.instance.cache(feature.id + "", feature.url, this);
    	}
    }
    
    /**
     * Shows frame number index; index comes from the slider, so it stays within 0 to max.
     */
    private void select()
    {
    	try
    	{
    		if(!files.isEmpty())
        	{
        		File file = files.get(index);
        		BitmapFactory.Options options= new BitmapFactory.Options();
        		options.inInputShareable = true;
    	    	options.inPurgeable = true;
        		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        		turntable.setImageBitmap(bitmap);
        	}
    	}
    	catch(Exception x)
    	{
    		DBG.msg(x);
    	}
    }
    
    /**
     * Outside full screen, the first tap shows the slider and hides the swipe overlay, and a tap
     * while the slider is visible asks for full screen with the current feature; in full screen a
     * tap goes back.
     */
    private void tap()
    {
    	try
    	{
    		if(!WSSController.instance.queryFullScreenMode())
	    	{
	    		if(slider.isShown())
	    		{
	    			Feature feature = WSSController.instance.queryFeature();
	    			if(feature != null)
	    				WSSController.instance.requestFullScreenFeature(new FullScreenFeature(feature.id, feature.type, feature.category, feature.url));
	    		}
	    		else
	    		{
	    			showSlider();
	    			WSSController.instance.requestHideSwipeOverlay();
	    		}
	    	}
	    	else
	    	{
	    		WSSController.instance.requestBack();
	    	}
    	}
    	catch(Exception x)
    	{
    		DBG.msg(x);
    	}
    }
    
    /**
     * The listener is attached here, so slider moves are only seen once the slider has been shown.
     * The range is 0 to max as of this call, which is why finished calls this again.
     */
    private void showSlider()
    {
    	slider.setVisibility(View.VISIBLE);
		slider.setOnSeekBarChangeListener(this);
		slider.setMax(max);
    }
}
