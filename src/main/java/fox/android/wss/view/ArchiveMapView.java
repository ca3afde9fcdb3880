/*
 * Builds a tree of Node objects for one group once both an archive key and a nonzero view size are
 * known, whichever comes last: open loads at once if the view is already laid out, otherwise
 * onSizeChanged does. Drawing walks the top-level nodes twice, passing the shared ArchiveContent
 * to each render, and taps are hit-tested against the same tree. The popup and the tree are
 * disposed before every reload and on close.
 */
package fox.android.wss.view;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import fox.android.wss.WSSController;

import jargon.android.x.DBG;
import jargon.android.x.Util;

import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Draws an archive group as a map of nodes read from the archive data, and opens what a tapped
 * node holds: its group ("to"), its archive event ("event"), or a popup of its events.
 *
 * The data: an archive element (w and h of the domain the node coordinates are given in; adjust,
 * to fit the domain to the view; scalefactor, debug, useanchors) holding group elements (id),
 * which hold node elements (the attributes Node reads; nested nodes are children), which may
 * hold event elements (id, the archive event; label, an R.string name).
 */
public class ArchiveMapView extends View implements IArchiveGroupView {
	
	/**
	 * Top-level nodes of the chosen group; each node holds its children in its own nodes list.
	 */
	private final List<Node> nodes = new LinkedList<Node>();
	/**
	 * Render settings read from the archive element and shared by every node's render call.
	 */
	private final ArchiveContent content = new ArchiveContent();
	/**
	 * The width and height the node coordinates are given in; when the archive gives none they
	 * default to the view size.
	 */
	private final Domain domain = new Domain();
	private final Paint paint = new Paint();
	/**
	 * Non-null while a node's event popup shows; taps then go only to it.
	 */
	private Popup popup;
	/**
	 * The R.xml id of the archive data; 0 means closed, which keeps onSizeChanged from loading.
	 */
	private int key;
	private String group;
	
	public ArchiveMapView(final Context context) {
		super(context);
	}
	
	/**
	 * key is the archive data (an R.xml id), parameters the id of the group to draw. The nodes are
	 * read once the view has its size.
	 */
	public void open(final Context context, final int key, final String parameters) {
		this.key = key;
		this.group = parameters;
		// Before layout both sizes are 0, so loading waits for onSizeChanged.
		if( getWidth() > 0 && getHeight() > 0 ) {
			load(getWidth(), getHeight());
		}
		invalidate();
	}
	
	public void close() {
		dispose();
		key = 0;
	}
	
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Every size change with an open key rebuilds the tree, because adjusted positions depend
		// on the view size.
		if( key != 0 && w > 0 && h > 0 ) {
			load(w, h);
		}
	}
	
	/**
	 * Lines first, then the node bodies over them, then the popup on top.
	 */
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		try {
			paint.setColor(0xffffffff);
			// Both passes draw the same nodes and differ only in this flag, which each Node.render
			// reads from content.
			content.connections = true;
			for( Node n : nodes ) {
				n.render(canvas, paint, content);
			}
			content.connections = false;
			for( Node n : nodes ) {
				n.render(canvas, paint, content);
			}
			if( popup != null ) {
				popup.render(canvas, paint);
			}
		} catch(Exception x) { DBG.msg(x); }
	}
	
	/**
	 * A tap while a popup shows picks one of its events or closes it.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Acts only when the finger lifts; the method returns true for every event, so the view
		// keeps getting the gesture up to ACTION_UP.
		if( event.getAction() == MotionEvent.ACTION_UP ) {
			final int x = (int)event.getX(), y = (int)event.getY();
			if( popup != null ) {
				final Event e = popup.hit(x, y);
				// Any tap closes the popup, inside it or not, before the picked event is
				// requested.
				closepopup();
				invalidate();
				if( e != null ) {
					WSSController.instance.requestArchiveEvent(e.id);
				}
			} else {
				final Node node = hit(nodes, x, y);
				if( node != null ) {
					// to wins over event, and event over the popup; a node with none of these
					// ignores the tap.
					if( node.to != null ) {
						WSSController.instance.requestArchiveGroup(node.to);
					} else if( node.event != null ) {
						WSSController.instance.requestArchiveEvent(node.event);
					} else if( node.events.isEmpty()==false ) {
						popup = new Popup(getContext(), node);
						invalidate();
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Pre-order search: a node is tested before its children, and earlier siblings before later
	 * ones, so the first match in document order wins.
	 */
	private static Node hit(final List<Node> nodes, final int x, final int y) {
		for( Node n : nodes ) {
			if( n.hit(x, y) ) {
				return n;
			}
			final Node child = hit(n.nodes, x, y);
			if( child != null ) {
				return child;
			}
		}
		return null;
	}
	
	private void load(final int vw, final int vh) {
		// Disposing first makes a second load replace the tree instead of adding to it.
		dispose();
		final Context context = getContext();
		final XmlResourceParser xml = context.getResources().getXml(key);
		try {
			// Stack of the node elements still open; its top is the parent of the next node or
			// event.
			final LinkedList<Node> parents = new LinkedList<Node>();
			boolean ingroup = false;
			// These stay 1 unless the archive element asks for adjusting.
			float fx = 1, fy = 1;
			for( int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next() ) {
				if( e == XmlPullParser.START_TAG ) {
					final String name = xml.getName();
					if( "archive".equals(name) ) {
						// Without w or h the domain is the view itself, so with vw 800 and no w,
						// fx is 800/800 = 1 and x positions stay as given.
						domain.w = Node.getAttributeInt(xml, "w", vw);
						domain.h = Node.getAttributeInt(xml, "h", vh);
						content.adjust = affirmative(xml, "adjust");
						content.debug = affirmative(xml, "debug");
						content.useanchors = affirmative(xml, "useanchors");
						final String scalefactor = xml.getAttributeValue(null, "scalefactor");
						content.scalefactor = scalefactor != null ? Float.parseFloat(scalefactor) : 1;
						// Adjusting scales positions by the view over the domain, sizes by the
						// smaller of the two factors.
						if( content.adjust ) {
							// Example: a 1000×500 domain in an 800×600 view gives fx 0.8 and fy
							// 1.2, and the scalefactor is multiplied by 0.8.
							fx = (float)vw / domain.w;
							fy = (float)vh / domain.h;
							content.scalefactor *= Math.min(fx, fy);
						}
					} else if( "group".equals(name) ) {
						// Only the group whose id equals the parameters is read; open must be
						// given a non-null group id, because equals is called on it.
						ingroup = group.equals(xml.getAttributeValue(null, "id"));
					} else if( ingroup && "node".equals(name) ) {
						final Node parent = parents.peek();
						// Each node gets the scalefactor as it stands at this point, so the
						// archive element must come before the nodes for its scale to apply.
						final Node node = new Node(context, xml, parent, content.scalefactor);
						if( parent != null ) {
							parent.nodes.add(node);
						} else {
							nodes.add(node);
						}
						// Pushed so nested node and event elements attach to this node; its end
						// tag pops it.
						parents.push(node);
					} else if( ingroup && "event".equals(name) && parents.isEmpty()==false ) {
						// Reached only while a node is open, so an event outside any node is
						// skipped; the event joins the innermost open node.
						final Event event = new Event();
						event.id = xml.getAttributeValue(null, "id");
						event.label = GroupListView.string(context, xml.getAttributeValue(null, "label"));
						parents.peek().events.add(event);
					}
				} else if( e == XmlPullParser.END_TAG ) {
					if( "group".equals(xml.getName()) ) {
						ingroup = false;
					} else if( ingroup && "node".equals(xml.getName()) ) {
						// Pops only inside the chosen group, matching the pushes above.
						parents.pop();
					}
				}
			}
			// Runs after the whole tree is read, starting each top-level node at origin 0,0 with
			// the factors set by the archive element.
			if( content.adjust ) {
				for( Node n : nodes ) {
					n.adjust(context, 0, 0, fx, fy, vw, vh);
				}
			}
		} catch(Exception x) { DBG.msg(x); }
		// Also reached after a parse error, so the parser is closed and the nodes read so far are
		// still drawn.
		xml.close();
		invalidate();
	}
	
	private static boolean affirmative(final XmlPullParser xml, final String name) {
		final String value = xml.getAttributeValue(null, name);
		// An absent attribute counts as false.
		return value != null && Util.affirmative(value);
	}
	
	private void closepopup() {
		if( popup != null ) {
			popup.discard();
		}
		popup = null;
	}
	
	private void dispose() {
		closepopup();
		dispose(nodes);
		nodes.clear();
	}
	
	/**
	 * Children are disposed before their parent, all the way down the tree.
	 */
	private static void dispose(final List<Node> nodes) {
		for( Node n : nodes ) {
			dispose(n.nodes);
			n.dispose();
		}
	}
}
