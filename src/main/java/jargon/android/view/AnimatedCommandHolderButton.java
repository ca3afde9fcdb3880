/*
 * Dims the button's background while a finger is down and restores it when the touch ends, running
 * the inherited command on release.
 */
package jargon.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AnimatedCommandHolderButton extends CommandHolderButton implements View.OnTouchListener
{

public AnimatedCommandHolderButton( Context context, AttributeSet attrs )
{
super( context, attrs );
setOnTouchListener( this );
}

//
//View.OnTouchListener
//
@Override public boolean onTouch( View v, MotionEvent event )
{
boolean handled = true;
if( v == this )
{
if( event.getAction() == MotionEvent.ACTION_DOWN )
v.getBackground().setAlpha( 75 );
else
if( event.getAction() != MotionEvent.ACTION_MOVE )
{
v.getBackground().setAlpha( 255 );
if( event.getAction() == MotionEvent.ACTION_UP )
onClick( this );
}
invalidate();
}
else
handled = false;
// Returning true consumes the touch, so the button's own click handling never runs; the command
// fires only through the onClick call on ACTION_UP.
return handled;
}

}
