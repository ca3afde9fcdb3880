/*
 * Dims an image button's drawable to alpha 75 on press and restores full alpha on release, on
 * cancel or after a drag, running the inherited command on release.
 */
package jargon.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AnimatedCommandHolderImageButton extends CommandHolderImageButton implements View.OnTouchListener
{
private boolean moving;

public AnimatedCommandHolderImageButton( Context context, AttributeSet attrs )
{
super( context, attrs );
this.moving = false;
setOnTouchListener( this );
}

//
//View.OnTouchListener
//
@Override public boolean onTouch( View v, MotionEvent event )
{
boolean handled = false;
if( v == this )
{
if( event.getAction() == MotionEvent.ACTION_DOWN )
getDrawable().setAlpha( 75 );
else
if( event.getAction() == MotionEvent.ACTION_UP )
{
getDrawable().setAlpha( 255 );
onClick( this );
}
// After a drag, the first non-MOVE event restores alpha, and so does a CANCEL, which the branch
// above ignores.
if( event.getAction() == MotionEvent.ACTION_MOVE )
moving = true;
else
{
if( moving || event.getAction() == MotionEvent.ACTION_CANCEL ) getDrawable().setAlpha( 255 );
moving = false;
}
invalidate();
// Every event on this view is consumed, so the command runs only through the onClick call on
// ACTION_UP, not through the button's normal click handling.
handled = true;
}
return handled;
}

}
