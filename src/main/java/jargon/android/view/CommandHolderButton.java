/*
 * Button whose click runs a Command described in XML: the constructor reads the styleable X
 * attributes, creates the named class by reflection, and pairs it with a Circumstance built from
 * the reference, arguments and flags, which onClick then passes to the command. In the layout
 * editor nothing is read, so the command is null and clicks do nothing.
 */
package jargon.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import fox.android.wss.R;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;
import jargon.android.x.CommandHolder;
import jargon.android.x.DBG;

public class CommandHolderButton extends Button implements CommandHolder, View.OnClickListener 
{
//
//FOUNDATIONS
//
private final Command command;
private final Circumstance circumstance;
	
//
//CONSTRUCTOR
//
public CommandHolderButton( Context context, AttributeSet attrs )
{
super( context, attrs );

Command _command = null;
int _reference = 0;
String _arguments = null;
int _circumstance = 0;

if( !isInEditMode() )
{
TypedArray styled = getContext().obtainStyledAttributes( attrs, R.styleable.X );
try
{
String classname = styled.getString( R.styleable.X_command );
// The class needs a public no-argument constructor; if loading or creating it throws, the catch
// skips the three reads below, so reference, arguments and flags stay 0, null and 0.
_command = (Command)Class.forName( classname ).newInstance(); 
_reference = styled.getResourceId( R.styleable.X_reference, 0 );
_arguments = styled.getString( R.styleable.X_arguments );
_circumstance = styled.getInt( R.styleable.X_flags, 0 );
}
catch( Exception x ) { DBG.msg(x); } 
styled.recycle();
}
 
command = _command;
circumstance = new Circumstance( _reference, _arguments, _circumstance );
setOnClickListener( this );
// The font asset is loaded again for every button built.
Typeface type = Typeface.createFromAsset( context.getAssets(), "fonts/header.ttf" );
setTypeface(type, Typeface.NORMAL );
}

//
//
//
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
