/*
 * Lays out and draws a node's event list as a stack of boxes each the node's size, below the node
 * or above it for north gravity, and reports which event a touch lands on. Vertical positions are
 * computed once in the constructor from the node's box. render() draws the background bitmap
 * stretched into each box with the event label centred on the node's x, and discard() releases
 * that bitmap.
 */
package fox.android.wss.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import fox.android.wss.R;

import jargon.android.x.DBG;

class Popup {
	
	private final Node node;
	private Bitmap bitmap;
	
	Popup(final Context context, final Node node) {
		this.node = node;
		try {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.archive_event_box);
			if( node.events.isEmpty()==false ) {
				// E.g. box bottom 200, h 40 and three events give tops 200, 240 and 280; for north
				// with box top 100 the stack starts at -20 and ends at 100.
				int yy = node.box.bottom;
				// gravity 0 stacks the events above the node instead of below
				switch( node.gravity ) {
				case Gravity.north:
					yy = node.box.top;
					yy -= node.h * node.events.size();
				}
				for( final Event event : node.events ) {
					// Null events are skipped without advancing yy, so no gap is left for them.
					if( event != null ) {
						event.box.left   = node.box.left;
						event.box.right  = event.box.left  + node.w;
						event.box.top    = yy;
						event.box.bottom = event.box.top + node.h;
						yy += node.h;
					}
				}
			}
		} catch(Exception x) { DBG.msg(x); }
	}
	
	void render(final Canvas canvas, final Paint paint) {
		if( canvas != null ) {
			if( node.events.isEmpty()==false ) {
				for( final Event event : node.events ) {
					if( event != null ) {
						drawBitmap(canvas,event,paint);
						drawLabel(canvas,event,paint);
					}
				}
			}
		}
	}
	
	private void drawBitmap(final Canvas canvas, final Event event, final Paint paint) {
		if( canvas != null && event != null && paint != null && bitmap != null ) {
			final int bw = bitmap.getWidth();
			final int bh = bitmap.getHeight();
			final Rect src = new Rect(0, 0, bw, bh);
			final Rect dst = event.box;
			// Left and right are reset from the node's current box on every draw, so the
			// horizontal position follows the node while the vertical one stays as set in the
			// constructor.
			dst.left   = node.box.left;
			dst.right  = node.box.right;
			canvas.drawBitmap(bitmap,src,dst,paint);
		}
	}
	
	private void drawLabel(final Canvas canvas, final Event event, final Paint paint) {
		if( canvas != null && event != null && paint != null ) {
			paint.setColor(0xff000000);
			paint.setTextSize(node.textsize);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTypeface(Text.typeface2);
	    	// Baseline is the vertical middle of the event box plus half the text size.
	    	final int yy = event.box.top + node.hh + (node.textsize>>1);
	    	canvas.drawText(event.label,node.x,yy,paint);
		}
	}
	
	/**
	 * Returns the first event in list order whose box contains the point, or null if none does.
	 */
	Event hit(final int hx, final int hy) {
		Event event = null;
		if( node.events.isEmpty()==false ) {
			for( final Event e : node.events ) {
				if( e != null && e.box.contains(hx,hy) ) {
					event = e;
					break;
				}
			}
		}
		return event;
	}
	
	/**
	 * After this, render() still draws the labels but no background, since drawBitmap() checks for
	 * a null bitmap.
	 */
	void discard() {
		if( bitmap != null ) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
