/*
 * After inflation each pane appends a strip layout chosen by Configuration.getScreenSize, so every
 * pane in the screen's layout gets the same header and footer.
 */
package fox.android.wss.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import fox.android.wss.Configuration;
import fox.android.wss.R;

/**
 * A pane of the wof screen: whatever the screen's layout puts in it (its thumbnail), under a
 * header strip at the top and a footer strip at the bottom (title, code and bookmark icon each),
 * from the pane layout of the screen's size.
 */
public class WOFPaneView extends RelativeLayout {

	public WOFPaneView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added after the children of the screen's layout, so the strips are drawn over them.
		int layoutid = R.layout.wofpane;
		// Any size other than 3 or 2 keeps the default wofpane layout.
		switch (Configuration.getScreenSize()) {
		case 3:
			layoutid = R.layout.wofpane_s;
			break;
		case 2:
			layoutid = R.layout.wofpane_m;
			break;
		}
		// Passing this as the root attaches the inflated strips to the pane itself.
		inflate(getContext(), layoutid, this);
	}
}
