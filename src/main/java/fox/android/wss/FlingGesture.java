/*
 * carries one fling's two motion events and velocities; the events are copied with
 * MotionEvent.obtain, so they stay usable after the originals are recycled.
 */
package fox.android.wss;

import android.view.MotionEvent;

/**
 *
 * transfer obj
 */
public class FlingGesture
{

    final MotionEvent event1;
    final MotionEvent event2;
    final float velocityX;
    final float velocityY;

    public FlingGesture( MotionEvent event1, MotionEvent event2, float velocityX, float velocityY )
    {
        this.event1 = MotionEvent.obtain( event1 );
        this.event2 = MotionEvent.obtain( event2 );
        this.velocityX = velocityX;
        this.velocityY = velocityY;
    }
    
}
