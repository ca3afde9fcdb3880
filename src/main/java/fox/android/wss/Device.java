/*
 * static helpers read display and memory properties from an activity's default display and system
 * services. every size getter refreshes one shared DisplayMetrics instance before reading from it,
 * so getDisplayMetrics returns whatever the last getter or survey filled in. each method catches
 * any exception, logs it and falls back to a default: 0, false, or no log line. survey combines
 * these values into one debug line.
 */
package fox.android.wss;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

import jargon.android.x.DBG;

/**
 * queries android device display and memory properties.
 */
public class Device
{

	/**
	 * shared and overwritten in place by survey and each getter; getDisplayMetrics hands out this
	 * same object.
	 */
	private static final DisplayMetrics displaymetrics = new DisplayMetrics();
	
	/**
	 * no instances; all members are static.
	 */
	private Device(){}

	
	
	/**
	 *
	 * gather and log basic device information.
	 * also refreshes the shared displaymetrics.
	 * 
	 */
	static void survey( Activity activity )
    {
        try
        {

        	// log various display metadata
        	Display d = activity.getWindowManager().getDefaultDisplay();
    		d.getMetrics( displaymetrics );
    		float inches = getScreenInches( activity );
    		String screensize = "?";
        	// the mask keeps only the size bits of screenLayout; any size not listed, such as
        	// xlarge, falls to default and leaves "?".
        	int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        	switch( size )
        	{
        		case Configuration.SCREENLAYOUT_SIZE_LARGE: screensize = "large"; break;
        		case Configuration.SCREENLAYOUT_SIZE_NORMAL: screensize = "normal"; break;
        		case Configuration.SCREENLAYOUT_SIZE_SMALL: screensize = "small";  break;
        		case Configuration.SCREENLAYOUT_SIZE_UNDEFINED: screensize = "undefined";  break;
        		default: break;
        	}
        	int dw = d.getWidth();
        	int dh = d.getHeight();
        	String rotation = "?";
        	// rotation of the display from its natural orientation, mapped to the constant's name.
        	int rot = d.getOrientation();
        	switch( rot )
        	{
        		case Surface.ROTATION_0: rotation = "ROTATION_0"; break;
        		case Surface.ROTATION_90: rotation = "ROTATION_90"; break;
        		case Surface.ROTATION_180: rotation = "ROTATION_180"; break;
        		case Surface.ROTATION_270: rotation = "ROTATION_270"; break;
        		default: break;
        	}
        	String configurationorientation = "?";
        	int orientation = activity.getResources().getConfiguration().orientation;
        	switch( orientation )
        	{
	    		case Configuration.ORIENTATION_LANDSCAPE: configurationorientation = "ORIENTATION_LANDSCAPE"; break;
	    		case Configuration.ORIENTATION_PORTRAIT: configurationorientation = "ORIENTATION_PORTRAIT"; break;
	    		case Configuration.ORIENTATION_SQUARE: configurationorientation = "ORIENTATION_SQUARE"; break;
	    		case Configuration.ORIENTATION_UNDEFINED: configurationorientation = "ORIENTATION_UNDEFINED"; break;	    	    	
	    		default: break;
        	}
        	ActivityManager am = ( ActivityManager )activity.getSystemService( Context.ACTIVITY_SERVICE );
        	ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        	am.getMemoryInfo( mi );
        	int memoryclass = am.getMemoryClass();
    		// fields are space separated in a fixed order: width x height, diagonal inches, size
    		// class, rotation, orientation, memory class in MB, then available memory and low
    		// memory threshold in bytes.
    		DBG.msg( "Device " + dw + "x" + dh + " " + inches + " " + screensize + " " + rotation + " " + configurationorientation + " " + memoryclass + " " + mi.availMem  + " " + mi.threshold );
        	
        }
        
        catch ( Exception x )
        {
            DBG.msg( x );
        }
    }

	/**
	 * @return true if configuration orientation is ORIENTATION_LANDSCAPE
	 */
	public static boolean isConfigurationOrientationLandscape( Activity activity )
	{
		// stays false on failure and for portrait, square or undefined orientations.
		boolean r = false;
		try
		{
			int orientation = activity.getResources().getConfiguration().orientation;
	        switch( orientation )
	    	{
				case Configuration.ORIENTATION_LANDSCAPE: r = true; break;
	    		case Configuration.ORIENTATION_PORTRAIT: r = false; break;
	        	default: break;
	    	}
		}
		catch ( Exception x )
		{
            DBG.msg( x );
		}
		return r;
	}


	/**
	 * some clients need this too
	 */
	public static DisplayMetrics getDisplayMetrics()
	{
		// the values are from the most recent refresh, and later getter calls change them under
		// the caller.
		return displaymetrics;
	}


	public static int getScreenWidth( Activity activity )
	{
		// 0 means the metrics could not be read.
		int r = 0;
		try
		{
			activity.getWindowManager().getDefaultDisplay().getMetrics( displaymetrics );
			r = displaymetrics.widthPixels;
		}
		catch ( Exception x )
		{
			DBG.msg( x );
		}
		return r;
	}


	public static int getScreenHeight( Activity activity )
	{
		int r = 0;
		try
		{
			activity.getWindowManager().getDefaultDisplay().getMetrics( displaymetrics );
			r = displaymetrics.heightPixels;
		}
		catch ( Exception x )
		{
			DBG.msg( x );
		}
		return r;
	}
	
	public static int getDensityDPI( Activity activity )
	{
		int r = 0;
		try
		{
			activity.getWindowManager().getDefaultDisplay().getMetrics( displaymetrics );
			r = displaymetrics.densityDpi;
		}
		catch ( Exception x )
		{
			DBG.msg( x );
		}
		return r;
	}
	
	@SuppressLint( "FloatMath" )
	public static float getScreenInches( Activity activity )
	{
		float r = 0;
		try
		{
			activity.getWindowManager().getDefaultDisplay().getMetrics( displaymetrics );
			// diagonal by pythagoras from physical width and height, each pixels over dots per
			// inch. e.g. 1080 px at 480 xdpi is 2.25 in and 1920 px at 480 ydpi is 4.0 in, so
			// sqrt(5.0625 + 16) ≈ 4.59 in.
			double a = Math.pow( displaymetrics.widthPixels / displaymetrics.xdpi, 2.0 );
			double b = Math.pow( displaymetrics.heightPixels / displaymetrics.ydpi, 2.0 );
			r = ( float )Math.sqrt( a + b );
		}
		catch ( Exception x )
		{
			DBG.msg( x );
		}
		return r;
	}
}
