/*
 * On inflation the web view is made transparent with no scrollbars, scaled by the controller, and
 * given a touch listener that feeds each touch to a gesture detector before the page handles it
 * too. Flings the detector finds are wrapped as FlingGesture and handed to the controller. cleanup
 * stops the page and loads a blank one in its place.
 */
package fox.android.wss.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import fox.android.wss.FlingGesture;
import fox.android.wss.Messy;
import fox.android.wss.R;
import fox.android.wss.WSSController;

/**
 * The welcome page of the intro event: the help folder's intro.html in a web view, at the
 * controller's web view scale. Flings over the page go on to the controller, so the events can
 * still be swiped.
 */
public class WelcomeView extends FrameLayout implements Messy {

	private WebView webview;

	public WelcomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		webview = (WebView) findViewById(R.id.welcomewebview);
		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		// The scale is read only here, at inflation, so later changes to the controller's value do
		// not reach this view.
		webview.setInitialScale(WSSController.instance.queryWebviewScale());
		final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
				WSSController.instance.requestFlingGesture(new FlingGesture(event1, event2, velocityX, velocityY));
				// The result does not matter, because the touch listener ignores what the detector
				// returns.
				return false;
			}
		});
		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// The page keeps the touches too.
				detector.onTouchEvent(event);
				return false;
			}
		});
		// The page is the helppath string resource followed by intro.html, under the app's assets.
		webview.loadUrl("file:///android_asset/" + getResources().getString(R.string.helppath) + "intro.html");
	}

	/**
	 * Stops the page, with whatever it plays.
	 */
	@Override
	public void cleanup() {
		webview.stopLoading();
		// Loading a blank page replaces the document that stopLoading alone would leave on show.
		webview.loadUrl("about:blank");
	}
}
