/*
 * Builds one node of a tree from the attributes of the current XML element, scaling sizes by a
 * factor, and later positions, hit-tests and draws it. Each node is stored as a centre point with
 * a bounding box derived by box(). Position offset, positioning mode and line colour fall back to
 * the parent's values when their attributes are missing. adjust() recomputes the centre and
 * anchors of a node and its whole subtree from saved originals, render() draws either connector
 * lines or bitmaps and labels, and Popup reads the node's events, box and text size to lay out an
 * event list.
 */
package fox.android.wss.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import fox.android.wss.R;
import fox.android.wss.WSSApplication;

import jargon.android.x.DBG;
import jargon.android.x.Util;

import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

@SuppressWarnings("unused")
class Node {
	
    /**
     * Only the starting value before attributes are read; it equals POSITIONING_CENTERED.
     */
    final static int POSITIONING_DEFAULT  = 1;
    
    final static int POSITIONING_TOPLEFT  = 0;
    final static int POSITIONING_CENTERED = 1;
    
    final static int DEFAULT_TEXT_SIZE = 12;
    
	String event, to, icon;
	Node parent;
	Label label;
	Bitmap bitmap;
	final List<Event> events;
	int positioning, level, originalx, originaly, originalax, originalay, originalpax, originalpay, x, y, w, h, hw, hh, ax, ay, pax, pay, lx, ly, linecolor, textsize, shadow, gravity;
	final Rect box;
	final List<Node> nodes;
	boolean connected;
	/**
	 * Lower limit for the horizontal squeeze that renderline() applies to long text.
	 */
	private final float MINSCALEX = 0.25f;
	
	/**
	 * All parsing sits in one try block: an exception stops it where it happens and leaves later
	 * fields at the defaults set above or Java's zero and null.
	 */
	Node(final Context context, final XmlPullParser xml, final Node parent, final float scalefactor) {
		nodes = new LinkedList<Node>();
		events = new LinkedList<Event>();
		box = new Rect();
		positioning = POSITIONING_DEFAULT;
		shadow = 0;
		gravity = Gravity.south;
		try {
			this.parent = parent;
			icon = xml.getAttributeValue(null, "icon");
			String labelname = xml.getAttributeValue(null, "label");
			int labelid = 0;
			if( labelname != null ) {
				try {
					if( labelname.length() > 0 ) {
						// The label attribute names a field of R.string that is looked up by
						// reflection; an unknown name is logged and the label stays empty.
						labelid = R.string.class.getField(labelname).getInt(null);
					}
				} catch(Exception e) {
					DBG.msg("error getting string for "+labelname);
					DBG.msg(e);
				}
			}
			if( labelid > 0 ) {
				label = new Label(context.getResources().getString(labelid));
			} else {
				label = new Label("");
			}
			// Integer.MIN_VALUE marks an absent level; only level 1 changes the text size.
			level = Node.getAttributeInt(xml,"level", Integer.MIN_VALUE);
			positioning = positioning(xml.getAttributeValue(null, "positioning"),parent);
			x = Node.getAttributeInt(xml, "x", Integer.MIN_VALUE);
			y = Node.getAttributeInt(xml, "y", Integer.MIN_VALUE);
			// Relative placement starts from the parent's centre, e.g. parent.x 100 and rx 30 give
			// x 130. A missing x or y therefore needs a parent, otherwise the outer catch ends
			// parsing.
			if( x == Integer.MIN_VALUE ) {
				x = parent.x + Node.getAttributeInt(xml,"rx",0);
			}
			if( y == Integer.MIN_VALUE ) {
				y = parent.y + Node.getAttributeInt(xml,"ry",0);
			}
			w = Node.getAttributeInt(xml,"w",0);
			h = Node.getAttributeInt(xml,"h",0);
			// Only size and label offset are scaled here; x, y and anchors keep their raw values
			// until adjust() applies fx and fy.
			w = (int)(w*scalefactor);
			h = (int)(h*scalefactor);
			hw = w >> 1;
			hh = h >> 1;
			switch( positioning ) {
			case POSITIONING_CENTERED:			break;
			// Converts a top-left origin to the centre: x 10 with a scaled w of 40 gives hw 20 and
			// x 30.
			case POSITIONING_TOPLEFT:
				x += hw;
				y += hh;
				break;
			}
			ax = Node.getAttributeInt(xml,"ax",0);
			ay = Node.getAttributeInt(xml,"ay",0);
			pax = Node.getAttributeInt(xml,"pax",0);
			pay = Node.getAttributeInt(xml,"pay",0);
			lx = Node.getAttributeInt(xml,"lx",0);
			ly = Node.getAttributeInt(xml,"ly",0);
			lx = (int)(lx*scalefactor);
			ly = (int)(ly*scalefactor);
			// The centred origin and the anchors are kept so adjust() always starts again from them.
			originalx = x;
			originaly = y;
			originalax = ax;
			originalay = ay;
			originalpax = pax;
			originalpay = pay;
			linecolor = linecolor(xml.getAttributeValue(null, "linecolor"),parent);
			connected = connected(xml.getAttributeValue(null, "connected"));
			shadow = Node.getAttributeInt(xml,"shadow",0);
			// E.g. scalefactor 1.5 gives 18, and a level-1 node gets 4 more, 22.
			textsize = (level==1?4:0) + (int)(DEFAULT_TEXT_SIZE*scalefactor);
			to = xml.getAttributeValue(null, "to");
			event = xml.getAttributeValue(null, "event");
			gravity = Gravity.gravity(xml.getAttributeValue(null, "gravity"));
			bitmap = bitmap(context,icon);
			box();
		} catch(Exception x) { DBG.msg(x); }
	}
	
	void adjust(final Context context, final int tx, final int ty, final float fx, final float fy, final int vw, final int vh) {
		// Each call starts from the saved origin, so repeated calls do not compound. Translation
		// is added before scaling, the float product is truncated to int, and the result is
		// clamped so the box stays 5 px inside the view: originalx 100, tx 20 and fx 2.0 give 240,
		// and with vw 200 and hw 30 the limit 165 wins. If vw is below w + 10, the later max()
		// wins and x sits at xmin.
		x = originalx;
		y = originaly;
		x += tx;
		y += ty;
		x *= fx;
		y *= fy;
		final int xmin = hw+5, xmax = vw - hw - 5;
		final int ymin = hh+5, ymax = vh - hh - 5;
		x = Math.min(x,xmax);
		x = Math.max(x,xmin);
		y = Math.min(y,ymax);
		y = Math.max(y,ymin);
		// The anchors scale from their saved values, as the centre does.
		ax = originalax;
		ay = originalay;
		pax = originalpax;
		pay = originalpay;
		// Anchors are offsets from the parent's centre, so they are scaled but neither translated
		// nor clamped.
		ax *= fx;
		ay *= fy;
		pax *= fx;
		pay *= fy;
		box();
		// The same transform is applied to the whole subtree; null children are skipped.
		for( Node n : nodes ) {
			if( n != null ) {
				n.adjust(context,tx,ty,fx,fy,vw,vh);
			}
		}
	}
	
	/**
	 * Uses the current box; Rect.contains counts the left and top edges as inside but not the
	 * right and bottom ones.
	 */
	boolean hit(final int hx, final int hy) {
		return box.contains(hx, hy);
	}
	
	/**
	 * Changes only the current centre, so the next adjust() starts again from the originals and
	 * discards the move.
	 */
	void moveto(final int mx, final int my) {
		x = mx;
		y = my;
		box();
	}
	
	void render(final Canvas canvas, final Paint paint, final RenderProperties renderproperties) {
		if( canvas != null && paint != null && renderproperties != null ) {
			// The tree is drawn in two passes chosen by renderproperties.connections: with it set,
			// only lines to parents are drawn; otherwise bitmaps, labels and optional debug
			// markers. Children are drawn before this node's bitmap and label, so the node ends up
			// over them.
			if( connected && renderproperties.connections && parent != null ) {
				paint.setColor(linecolor);
				paint.setStrokeWidth(3.0f);
				// With anchors, the line runs between two points offset from the parent's centre
				// instead of from centre to centre.
				if( renderproperties.useanchors ) {
					final int x1 = parent.x + pax, y1 = parent.y + pay;
					final int x2 = parent.x +  ax, y2 = parent.y +  ay;
					canvas.drawLine(x1,y1,x2,y2,paint);
				} else {
					canvas.drawLine(parent.x,parent.y,x,y,paint);
				}
			}
		    for( Node n :  nodes ) {
		    	n.render(canvas,paint,renderproperties);
		    }
			if( renderproperties.connections==false ) { 
				if( bitmap != null ) {
					// The shadow copy is drawn with the box shifted by shadow px and a paint at
					// alpha 0x44; the box is restored before the next draws, so hit() and later
					// frames see the unshifted box.
					if( shadow > 0 ) {
						paint.setColor(0x44000000);
						box.left += shadow;
						box.top  += shadow;
						drawBitmap(canvas,paint);
						box.left -= shadow;
						box.top  -= shadow;
						drawBitmap(canvas,paint);
						paint.setColor(0xffffffff);
					}
					drawBitmap(canvas,paint);
				}
				drawLabel(canvas,paint);
				// Debug markers show both parent anchors, the box's top-left corner and the
				// centre.
				if( renderproperties.debug ) {
					if( parent != null ) {
						final int x1 = parent.x + pax, y1 = parent.y + pay;
						final int x2 = parent.x + ax,  y2 = parent.y +  ay;
						marker(canvas,paint,x1,y1);
						marker(canvas,paint,x2,y2);
					}
					marker(canvas,paint,box.left,box.top);
					marker(canvas,paint,x,y);
					paint.setColor(0xffffffff);
					paint.setStyle(Paint.Style.FILL);
				}
			}
		}
	}
	
	private void drawBitmap(final Canvas canvas, final Paint paint) {
		if( canvas != null && paint != null && bitmap != null ) {
			final int bw = bitmap.getWidth();
			final int bh = bitmap.getHeight();
			final Rect src = new Rect(0, 0, bw, bh);
			final Rect dst = box;
			canvas.drawBitmap(bitmap,src,dst,paint);
		}
	}
	
	private void drawLabel(final Canvas canvas, final Paint paint) {
		if( canvas != null && paint != null && label != null ) {		
			// Labels are centred on the node unless it is drawn connected to a parent; then they
			// are left-aligned 10 px inside the box's left edge.
			final boolean center = !(connected && parent!=null);
			paint.setColor(0xffffffff);
			paint.setTextSize(textsize);
			paint.setTextAlign(center ? Paint.Align.CENTER : Paint.Align.LEFT);
	    	
			final Typeface type = Typeface.createFromAsset(WSSApplication.instance.getAssets(), "fonts/base.ttf");
			paint.setTypeface(type);
			paint.setAntiAlias(true);
			
	    	int tx = center ? x + lx : x - hw + 10;
	    	int ty = y + ly;
	    	// With textsize 12 and y + ly = 100: one line has its baseline at 106, two lines at
	    	// 100 and 112, three lines at 90, 102 and 114. numlines 0 draws nothing.
	    	switch( label.numlines ) {
	    	case 1:
	    		ty += (textsize>>1);
	    		renderline(canvas,paint,label.line1,tx,ty);
	    		break;
	    	case 2:
	    		renderline(canvas,paint,label.line1,tx,ty);
	    		ty += textsize;
	    		renderline(canvas,paint,label.line2,tx,ty);
	    		break;
	    	case 3:
	    		ty -= 10;
	    		renderline(canvas,paint,label.line1,tx,ty);
	    		ty += textsize;
	    		renderline(canvas,paint,label.line2,tx,ty);
	    		ty += textsize;
	    		renderline(canvas,paint,label.line3,tx,ty);
	    		break;
	    	}
		}
	}
	
	/**
	 * Measures with a copy of the paint, stepping scaleX down from 1.0 by 0.025 until the text
	 * bounds fit w minus padding minus 10, or the scale reaches MINSCALEX. A centred node with w
	 * 100 allows 90 px. The scale is reset to 1 afterwards because the caller's paint is reused
	 * for other text.
	 */
	void renderline(final Canvas canvas, final Paint paint, final char[] text, final int tx, final int ty) {
		if( canvas != null && paint != null && text != null ) {
			final boolean center = !(connected && parent!=null);
			final int hpadding = center ? 0 : 10;
			final Paint scalepaint = new Paint(paint);
			final Rect bounds = new Rect();
			final int end = text.length;
			final int maxw = w - hpadding - 10;
			float scalex = 1.0f + 0.025f;
			// shrink horizontally until the line fits the node width
			do {
				scalex -= 0.025f;
				scalepaint.setTextScaleX(scalex);
				scalepaint.getTextBounds(text,0,end,bounds);
			} while( bounds.width() > maxw && scalex > MINSCALEX );
			paint.setTextScaleX(scalex);
			canvas.drawText(text,0,text.length,tx,ty,paint);
			paint.setTextScaleX(1);
		}
	}
	
	/**
	 * Debug helper that draws a cyan dot and its coordinates, outlined by drawing the text in
	 * black at six one-pixel offsets before drawing it in white; it leaves the paint at text size
	 * 10 and white.
	 */
	static void marker(final Canvas canvas, final Paint paint, final int px, final int py) {
		final int xx = px;
		int yy = py;
		final String text = xx + "," + yy;
		paint.setTextSize(10);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xff00ffff);
		canvas.drawCircle(xx,yy,4,paint);
		yy -= 5;
		paint.setColor(0xff000000);
		canvas.drawText(text,xx+1,yy+1, paint);
		canvas.drawText(text,xx+0,yy+1, paint);
		canvas.drawText(text,xx+1,yy+0, paint);
		canvas.drawText(text,xx-1,yy-1, paint);
		canvas.drawText(text,xx+0,yy-1, paint);
		canvas.drawText(text,xx-1,yy+0, paint);
		paint.setColor(0xffffffff);
		canvas.drawText(text,xx,yy, paint);		
	}
	
	/**
	 * The box is centred on x and y; with an odd width such as 41, hw is 20, so left is x - 20 and
	 * right is x + 21.
	 */
	void box() {
		box.left   = x - hw;
		box.right  = box.left + w;
		box.top    = y - hh;
		box.bottom = box.top + h;
	}
	
	/**
	 * Recycles only this node's bitmap; children are not visited, and the bitmap field is cleared
	 * so render() skips it afterwards.
	 */
	void dispose() {
		if( bitmap != null ) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	/**
	 * A missing or non-integer attribute returns the default.
	 */
	static int getAttributeInt(final XmlPullParser xmlparser, final String name, final int defaultvalue) {
		int value = defaultvalue;
		if( xmlparser != null && name != null ) {
			final String _value = xmlparser.getAttributeValue(null,name);
			if( _value != null ) {
				try{ value = Integer.parseInt(_value); }
				catch(NumberFormatException nfe){ }
			}
		}
		return value;
	}
	
	/**
	 * Hex colours above 0x7fffffff, such as "ff00ff00", overflow Integer.parseInt, so they are
	 * parsed as a long and cast back to int, keeping the ARGB bits. An absent value takes the
	 * parent's colour, or opaque black at the root; an unparsable one stays opaque black and is
	 * logged.
	 */
	static int linecolor(final String string, final Node parent) {
		int linecolor = 0xff000000;
	    if( string != null ) {
			try {
				linecolor = Integer.parseInt(string,16);
			} catch(NumberFormatException nfe) {
				try {
					linecolor = (int) Long.parseLong(string,16); 
				} catch(NumberFormatException x) {
					DBG.msg(x);
				}
			}
	    } else if( parent != null ) {
	    	linecolor = parent.linecolor;
	    }
	    return linecolor;
	}
	
	/**
	 * Matches case-insensitively; any other value, null included, inherits the parent's mode, or
	 * CENTERED at the root.
	 */
	static int positioning(final String string, final Node parent) {
	    int positioning = Node.POSITIONING_CENTERED;
	    if( "TOPLEFT".equalsIgnoreCase(string) ) {
	    	positioning = Node.POSITIONING_TOPLEFT;
	    } else if( "CENTERED".equalsIgnoreCase(string) ) {
	    	positioning = Node.POSITIONING_CENTERED;
	    } else if( parent != null ) {
	    	positioning = parent.positioning;
	    }
	    return positioning;
	}
	
	/**
	 * An absent attribute means connected; otherwise Util.affirmative decides.
	 */
	static boolean connected(final String string) {
	    boolean connected = true;
	    if( string != null ) {
	    	connected = Util.affirmative(string);
	    }
	    return connected;
	}
	
	/**
	 * The name is resolved as a drawable in the app's own package; inScaled false keeps the
	 * resource's pixel size instead of scaling it for screen density. A null or empty name yields
	 * null.
	 */
	static Bitmap bitmap(final Context context, final String name) {
		Bitmap bitmap = null;
		if( name != null ) {
			try {
		    	if( name != null && name.length() > 0 ) {
		    		final BitmapFactory.Options options;
		    		options = new BitmapFactory.Options();
		    		options.inInputShareable = true;
		    		options.inPurgeable = true;
		    		options.inScaled = false;
		    		final int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		    		bitmap = BitmapFactory.decodeResource(context.getResources(),id,options);
		    	}
			} catch(Exception x) { DBG.msg(x); }
		}
		return bitmap;
	}
	
	@Override
	public String toString() {
	    final StringBuilder string = new StringBuilder();
		string.append("N<");
		string.append(icon);
		string.append(">");
		return string.toString();
	}
}
