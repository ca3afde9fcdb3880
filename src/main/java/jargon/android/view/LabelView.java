/*
 * Draws its own text as centred lines, split at newlines and, when a line is wider than the view
 * minus a margin, into single words squeezed horizontally to fit. Each text change rebuilds the
 * line list through adopt and marks it dirty; the next draw formats it once against the current
 * width, and optional arguments set the squeeze floor, the margin and top alignment.
 */
package jargon.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import fox.android.wss.R;

import jargon.android.x.Arguments;
import jargon.android.x.DBG;

import java.util.LinkedList;
import java.util.List;

public class LabelView extends TextView
{
private final static float DEFAULT_MINSCALEX = 0.5F;
private final static int DEFAULT_XMARGIN = 8;

/**
 * One drawn line; beg and end always span the whole string, and scalex is its horizontal text
 * scale.
 */
static class Sequence
{
final String string;
final int beg, end;
float scalex;

Sequence( String string )
{
this.scalex = 1;

this.string = string != null ? string : "";
beg = 0; end = this.string.length();
}	
}
//
//FOUNDATIONS
//
private final List<Sequence> sequences;
private float minscalex;
private int xmargin;
private Paint.FontMetrics fontmetrics;
private boolean top;
private boolean dirty;

public void setDirty( boolean dirty ){ this.dirty = dirty; }

//
//CONSTRUCTORS
//
public LabelView( Context context, AttributeSet attrs ){ this( context, attrs, 0 ); }

public LabelView( Context context, AttributeSet attrs, int defStyle )
{
super( context, attrs, defStyle );

sequences = new LinkedList<Sequence>();
minscalex = DEFAULT_MINSCALEX;
xmargin = DEFAULT_XMARGIN;
fontmetrics = new Paint.FontMetrics();

if( !isInEditMode() )
{
TypedArray styled = getContext().obtainStyledAttributes( attrs, R.styleable.X );
try 
{
Arguments arguments = new Arguments( styled.getString( R.styleable.X_arguments ) );
minscalex = arguments.getArgumentFLOAT( "minscalex", DEFAULT_MINSCALEX );
minscalex = Math.abs( minscalex );
xmargin = arguments.getArgumentINT( "xmargin", DEFAULT_XMARGIN );  
top = arguments.getArgumentBOOL( "top", false );
}
catch(Exception x) { DBG.msg(x); }
styled.recycle();
}

// adopt skipped the text set during the super constructor, so it is adopted here, after the list
// at 633 exists.
CharSequence text = getText(); //ALWAYS CALL AT THE END!
adopt( text );

dirty = true;
}

@Override protected void onTextChanged( CharSequence text, int start, int lengthBefore, int lengthAfter )
{
super.onTextChanged( text, start, lengthBefore, lengthAfter );

try{ adopt( text ); dirty = true; }
catch(Exception x) { DBG.msg(x); }
}

@Override protected void onDraw( Canvas canvas )
{ 	
// super.onDraw is not called, so these lines replace TextView's own text drawing.
try{ canvas.save(); render( canvas ); canvas.restore(); } 
catch(Exception x) { DBG.msg(x); } 
}

//sequences is still null when the super constructor triggers onTextChanged
private void adopt( CharSequence text )
{
if( sequences != null ) { 
sequences.clear(); 

if( text != null )
{
StringBuffer buffer = new StringBuffer( 128 );

int n = 0, length = text.length();
while( n < length ) 
{
// Each newline closes a line, so "A\n\nB" gives "A", "" and "B", while a trailing newline adds no
// empty last line.
char ch = text.charAt( n++ );
if( ch == '\n' ) 
{ 
Sequence s = new Sequence( buffer.toString() );
sequences.add( s ); 
buffer.setLength( 0 ); 
}
else 
buffer.append( ch );
}

if( buffer.length() > 0 )
{
Sequence s = new Sequence( buffer.toString() );
sequences.add( s );    
}
}

}
}


private void render( Canvas canvas )
{
if( !sequences.isEmpty() )
{
if( dirty ) { format(); dirty = false; }

Paint paint = getPaint();
paint.getFontMetrics( fontmetrics );
paint.setTextAlign( Paint.Align.CENTER );

int vw = getWidth(), vh = getHeight();
int lineheight = getLineHeight();
int numsequences = sequences.size();
// Centres the block: with line height 20 and three lines, yoffset is 10-20 = -10, so the baselines
// fall at half height -10, +10 and +30.
int yoffset = (lineheight>>1)-(numsequences-1)*(lineheight>>1);
int x = vw>>1, y = (vh>>1)+yoffset;
// With top set, the first baseline drops by the font's top extent so the tallest glyphs meet the
// view's top edge.
if( top ) y = (int)(-fontmetrics.top);

for( Sequence sequence : sequences ) 
{
if( sequence != null && sequence.string != null )
{	
paint.setTextScaleX( sequence.scalex );
if( isEnabled() )
paint.setColor( Color.BLACK );
else
paint.setColor( Color.GRAY );	
canvas.drawText( sequence.string, sequence.beg, sequence.end, x, y, paint );
paint.setTextScaleX( 1.0f );
y+=lineheight;
}
}
}
}

private void format()
{
int maxw = getWidth()-xmargin;

Paint paint = getPaint();
Sequence[] array = sequences.toArray( new Sequence[0] );
sequences.clear();
for( Sequence sequence : array ) 
{
if( sequence != null && sequence.string != null )
{	
sequence.scalex = 1.0f;

Rect bounds = new Rect();
paint.getTextBounds( sequence.string, sequence.beg, sequence.end, bounds );
// An overlong line is replaced by its space-separated words, each on its own line and squeezed on
// its own; a line that fits keeps scale 1.
if( bounds.width() > maxw )
{
String[] splits = TextUtils.split( sequence.string, " " );
for( String string : splits )
{
Sequence newsequence = new Sequence( string );
format( newsequence );
sequences.add( newsequence );
}
}
else
sequences.add( sequence );
}
}
}

private void format( Sequence sequence )
{
Paint paint = new Paint( getPaint() );
int maxw = getWidth()-xmargin;

Rect bounds = new Rect();
// The do-while shrinks by at least one 0.025 step, so even a word that already fits is drawn at
// 0.975; it stops once the word fits or scalex no longer exceeds minscalex.
do
{
sequence.scalex -= 0.025f;
paint.setTextScaleX( sequence.scalex );
paint.getTextBounds( sequence.string, sequence.beg, sequence.end, bounds );
}
while( bounds.width()>maxw && sequence.scalex>minscalex );
}

}
