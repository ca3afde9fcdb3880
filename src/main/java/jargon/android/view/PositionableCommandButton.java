/*
 * Button that runs an optional Command on click and places itself from a rectangle given for a
 * reference screen. The constructor parses that rectangle, the reference screen size and a scaler
 * type from styleable X attributes; once attached, the layout params and the rectangle go to an
 * AndroidScaler and the params are set back on the view.
 */
package jargon.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import fox.android.wss.R;

import jargon.android.x.AndroidScaler;
import jargon.android.x.Circumstance;
import jargon.android.x.Command;
import jargon.android.x.DBG;

public class PositionableCommandButton extends Button implements View.OnClickListener
{
private final int basex, basey, basew, baseh;
private final AndroidScaler scaler;

//
//FOUNDATIONS
//
private final Command command;
private final Circumstance circumstance;

private final int reference;


//
//CONSTRUCTOR
//
public PositionableCommandButton( Context context, AttributeSet attrs )
{
super( context, attrs );

Command _command = null;
int _reference = 0;
int _bx = 0; int _by = 0, _bw = 0, _bh = 0;
int _sw = 0; int _sh = 0;
AndroidScaler.ScalerType _type = AndroidScaler.ScalerType.FILL_SCREEN;
String _arguments = null;

if( !isInEditMode() )
{
TypedArray styled = getContext().obtainStyledAttributes( attrs, R.styleable.X );
try
{
String classname = styled.getString( R.styleable.X_command );
// A missing command attribute only leaves command null; a class that fails to load throws and
// skips every read below.
if( classname != null ) _command = (Command)Class.forName( classname ).newInstance(); 
_arguments = styled.getString( R.styleable.X_arguments );
_reference = styled.getResourceId( R.styleable.X_reference, 0 );

String coord = styled.getString( R.styleable.X_baserect );
// Expects "x,y,w,h"; any other count of parts leaves the rectangle all zero, while a missing
// attribute throws, so the screen size and scaler type keep their defaults.
String[] coords = coord.split( "," );
if( coords != null && coords.length == 4 ) 
{
_bx = Integer.parseInt( coords[0] );
_by = Integer.parseInt( coords[1] );
_bw = Integer.parseInt( coords[2] );
_bh = Integer.parseInt( coords[3] );
}

String dim = styled.getString( R.styleable.X_basescreen );
String[] dims = dim.split( "," );
if( dims != null && dims.length == 2 )
{
_sw = Integer.parseInt( dims[0] );
_sh = Integer.parseInt( dims[1] );	
}

String type = styled.getString( R.styleable.X_scalerType );
// Any other name keeps FILL_SCREEN.
if( "fitScreen".equals( type ) )
_type = AndroidScaler.ScalerType.FIT_SCREEN;
else
if( "scrolling".equals( type ) )
_type = AndroidScaler.ScalerType.SCROLLING;

}
catch(Exception e) { DBG.msg(e); } 
styled.recycle();
}
 
basex = _bx; basey = _by; basew = _bw; baseh = _bh;
scaler = new AndroidScaler( getContext(), new Rect( 0, 0, _sw, _sh ), _type );

reference = _reference;
command = _command;
// No flags attribute is read, so the circumstance always carries 0 flags.
circumstance = new Circumstance( reference, _arguments, 0 );
setOnClickListener( this );
}

@Override
protected void onAttachedToWindow()
{
super.onAttachedToWindow();
try
{
ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)super.getLayoutParams();
// Origin and size become edges: 10,20,100,40 gives left 10, top 20, right 110, bottom 60. If the
// parent's params are not MarginLayoutParams, the cast throws and is caught, leaving the layout
// unchanged.
scaler.scale( params, new Rect( basex, basey, basex+basew, basey+baseh ) );
setLayoutParams( params );
}
catch(Exception x) { DBG.msg(x); }
}

//
//View.OnClickListener
//
@Override public void onClick( View v ) { if( command != null ) command.invoke( circumstance ); }

}
