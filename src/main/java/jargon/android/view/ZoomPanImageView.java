/*
 * Touches go to a scale detector first, and to a pan detector only while no pinch is in progress.
 * A pinch multiplies zoom and the image matrix by its factor around the focus, capped at MAXZOOM,
 * and reaching 1x or below unzooms instead. begin and unzoom switch between the given scale type
 * and MATRIX, with fit remembering the given one, and panning is ignored until a zoom has begun.
 */
package jargon.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture is zoomed with two fingers and panned by dragging. It starts with the
 * scale type it was given; the first gesture carries that fit on as a matrix, and zooming back
 * to 1x (or a new image) returns to the given scale type.
 */
public class ZoomPanImageView extends ImageView
{
	private static final float MAXZOOM = 4.0F;

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaledetector;
	private final GestureDetector pandetector;
	/** the scale type in use before the first gesture; null while not zoomed or panned */
	private ScaleType fit;
	/** the zoom over the fitted picture, 1 to MAXZOOM */
	private float zoom = 1.0F;

	public ZoomPanImageView( Context context, AttributeSet attributes )
	{
		super( context, attributes );
		scaledetector = new ScaleGestureDetector( context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale( ScaleGestureDetector detector )
			{
				float factor = detector.getScaleFactor();
				// Example: at zoom 3 a factor of 1.5 would reach 4.5, so the factor becomes 4/3
				// and zoom lands on exactly 4.
				if( zoom * factor > MAXZOOM )
					factor = MAXZOOM / zoom;
				// Example: at zoom 1.2 a factor of 0.8 gives 0.96, so the picture returns to its
				// fitted state and the partial step is not applied.
				if( zoom * factor <= 1.0F )
				{
					unzoom();
					return true;
				}
				// begin must run before postScale so that the matrix starts from the fitted
				// picture's matrix.
				begin();
				zoom *= factor;
				// Scaling about the focus keeps the point between the fingers fixed on screen.
				matrix.postScale( factor, factor, detector.getFocusX(), detector.getFocusY() );
				setImageMatrix( matrix );
				return true;
			}
		} );
		pandetector = new GestureDetector( context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown( MotionEvent event )
			{
				// Claiming the down event lets the detector receive the scroll that follows.
				return true;
			}

			@Override
			public boolean onScroll( MotionEvent event1, MotionEvent event2, float distanceX, float distanceY )
			{
				// fit is set only by begin, so dragging at 1x does nothing.
				if( fit == null )
					return false;
				// Scroll distances are the previous position minus the current one, so they are
				// negated to move the picture with the finger.
				matrix.postTranslate( -distanceX, -distanceY );
				setImageMatrix( matrix );
				return true;
			}
		} );
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		scaledetector.onTouchEvent( event );
		// Panning is skipped during a pinch, so two-finger motion does not also drag the picture.
		if( !scaledetector.isInProgress() )
			pandetector.onTouchEvent( event );
		// Returns true for every touch so the view keeps the whole gesture.
		return true;
	}

	@Override
	public void setImageBitmap( Bitmap bitmap )
	{
		// A new picture always starts unzoomed, in the given scale type.
		unzoom();
		super.setImageBitmap( bitmap );
	}

	/**
	 * Takes the fitted picture's matrix as the start of the gesture's matrix.
	 */
	private void begin()
	{
		if( fit == null )
		{
			fit = getScaleType();
			// Copying the current image matrix before switching to MATRIX keeps the fitted picture
			// in place for the first step.
			matrix.set( getImageMatrix() );
			setScaleType( ScaleType.MATRIX );
		}
	}

	private void unzoom()
	{
		zoom = 1.0F;
		// matrix keeps its old values, but the next begin resets it from the fitted picture.
		if( fit != null )
		{
			setScaleType( fit );
			fit = null;
		}
	}
}
