/*
 * Image button that builds its Command and Circumstance from the same styleable X attributes as
 * the text command button and runs the command with that circumstance when clicked.
 */
package jargon.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import fox.android.wss.R;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;
import jargon.android.x.CommandHolder;
import jargon.android.x.DBG;

public class CommandHolderImageButton extends ImageButton implements CommandHolder, View.OnClickListener
{

//
//FOUNDATIONS
//
private final Command command;
private final Circumstance circumstance;

public CommandHolderImageButton( Context context, AttributeSet attrs )
{
super( context, attrs );

Command _command = null;
int _reference = 0;
String _arguments = null;
int _circumstance = 0;

// In the layout editor no attributes are read, so command stays null and clicks do nothing.
if( !isInEditMode() )
{
TypedArray styled = getContext().obtainStyledAttributes( attrs, R.styleable.X );
try
{
String classname = styled.getString( R.styleable.X_command );
// Reflection needs a public no-argument constructor; a throw here skips the reads below, leaving
// reference 0, arguments null and flags 0.
_command = (Command)Class.forName( classname ).newInstance();	
_reference = styled.getResourceId( R.styleable.X_reference, 0 );
_arguments = styled.getString( R.styleable.X_arguments );
_circumstance = styled.getInt( R.styleable.X_flags, 0 );
}
catch( Exception x ){ DBG.msg( x ); } 
// Recycled outside the try, so it runs after a caught failure too.
styled.recycle();
}
 
command = _command;
circumstance = new Circumstance( _reference, _arguments, _circumstance );
setOnClickListener( this );
}

public Circumstance getCircumstance(){ return circumstance; }

//
//View.OnClickListener
//
@Override public void onClick( View v ) { if( command != null ) command.invoke( circumstance ); }

//
//CommandHolder
//
@Override public Command getCommand() { return command; }

}
