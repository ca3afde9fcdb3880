/*
 * Adds no behaviour of its own: it inherits WOFPaneView's strip inflation, and only its distinct
 * type sets it apart from a plain pane.
 */
package fox.android.wss.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The active pane of the wof screen, between the others: the screen's layout puts the event's
 * component, its buttons and overlays in it. CFWof tells it from the other panes by this type.
 */
public class WOFAPaneView extends WOFPaneView {

	public WOFAPaneView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
