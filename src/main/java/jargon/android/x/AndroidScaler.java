/*
 * The constructor works out a scale and an offset per axis once, from the display size and the
 * chosen type; scale then maps each design rectangle to margins and a size using those four
 * values.
 */
package jargon.android.x;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

/**
 * Maps rectangles of a design screen onto this device's screen.
 */
public class AndroidScaler
{
	public enum ScalerType
	{
		/** x and y scaled apart, so the design fills the screen */
		FILL_SCREEN,
		/** one scale, the smaller, and the design centred on the screen */
		FIT_SCREEN,
		/** one scale from the widths; the design may run past the bottom */
		SCROLLING
	}

	private final float scalex, scaley, offsetx, offsety;

	public AndroidScaler( Context context, Rect design, ScalerType type )
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Example: a 480×800 design on a 720×1280 display gives sx 1.5 and sy 1.6.
		float sx = (float)metrics.widthPixels / design.width();
		float sy = (float)metrics.heightPixels / design.height();
		switch( type )
		{
			case FIT_SCREEN:
				scalex = scaley = Math.min( sx, sy );
				// The leftover space is split evenly: with the numbers above the scale is 1.5, the
				// design is 1200 high, offsety is (1280 − 1200) / 2 = 40 and offsetx is 0.
				offsetx = ( metrics.widthPixels - design.width() * scalex ) / 2;
				offsety = ( metrics.heightPixels - design.height() * scaley ) / 2;
				break;
			case SCROLLING:
				scalex = scaley = sx;
				offsetx = offsety = 0;
				break;
			// Any other type, FILL_SCREEN here, stretches each axis on its own with no offset.
			default:
				scalex = sx;
				scaley = sy;
				offsetx = offsety = 0;
		}
	}

	/** sets the margins and size of params to rect on this screen */
	public void scale( ViewGroup.MarginLayoutParams params, Rect rect )
	{
		// Each value is rounded on its own, so rectangles that touch in the design may gain a
		// one-pixel gap or overlap on screen.
		params.leftMargin = Math.round( offsetx + rect.left * scalex );
		params.topMargin = Math.round( offsety + rect.top * scaley );
		params.width = Math.round( rect.width() * scalex );
		params.height = Math.round( rect.height() * scaley );
	}
}
