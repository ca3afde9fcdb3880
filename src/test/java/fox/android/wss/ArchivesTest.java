/*
 * Robolectric tests of the archives panel on a large landscape configuration. Each test launches
 * the console through the Host rule, presses the archives button and then drives the map with taps
 * scaled from the data's domain. The tests compare the controller's queried state (console mode,
 * archive group, archive event, panel content) with what the ViewAnimator shows. They also check
 * back navigation to the map and to the home, and that an archive event fills the wof screen with
 * its group's numbered items.
 */
package fox.android.wss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import fox.android.wss.models.WSSEvent;
import fox.android.wss.models.WSSEventManager;
import fox.android.wss.view.ArchiveMapView;
import fox.android.wss.view.GroupListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The archives from the home's archives button: the map of res/xml/archive_content.xml
 * (domain 1280x720 fitted to the panel), its groups, and an archive event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ArchivesTest {

	@Rule
	public final Host host = new Host();

	private WSSActivity console;

	/**
	 * Keeps the launched activity in console for later lookups, waits until the panel slot holds
	 * CFArchives, and then returns the animator's current view.
	 */
	private View archives() throws InterruptedException {
		console = host.launch().get();
		console.findViewById(R.id.archivesbutton).performClick();
		Host.await(() -> ConsoleTest.slot(console, R.id.panelfragment) instanceof CFArchives);
		return shown();
	}

	private View shown() {
		// Idling the main looper first runs the queued UI work, so the animator shows the latest
		// switch before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ViewAnimator) console.findViewById(R.id.archiveviewanimator)).getCurrentView();
	}

	/** taps the map at a point given in the data's domain */
	static void tap(View map, int x, int y) {
		// Integer scaling: on a map 1920 wide, x 300 becomes 300*1920/1280 = 450. Multiplying
		// before dividing keeps the precision that dividing first would lose.
		x = x * map.getWidth() / 1280;
		y = y * map.getHeight() / 720;
		// Both events share time 0 and the same point, so nothing moves between the down and the
		// up.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void theArchivesOpenOnTheMapANodeOpensItsGroupAndBackReturns() throws Exception {
		View map = archives();
		assertEquals(2, WSSController.instance.queryConsoleMode());
		assertEquals("000", WSSController.instance.queryArchiveGroup());
		assertTrue(map instanceof ArchiveMapView);
		assertEquals(View.VISIBLE, console.findViewById(R.id.contentshomebutton).getVisibility());

		// The point (300, 380) must hit the node of the group whose header and three list rows are
		// checked next.
		tap(map, 300, 380);
		View list = shown();
		assertTrue(list instanceof GroupListView);
		assertEquals("Art of the Film", ((TextView) list.findViewById(R.id.grouplistviewheader)).getText().toString());
		assertEquals(3, ((ListView) list.findViewById(R.id.grouplistview)).getCount());
		assertEquals(View.VISIBLE, console.findViewById(R.id.contentsbackbutton).getVisibility());
		assertEquals(View.GONE, console.findViewById(R.id.contentshomebutton).getVisibility());

		// Back from a group returns to the root group "000" and the map, and a further requestBack
		// leaves the archives for the home.
		console.findViewById(R.id.contentsbackbutton).performClick();
		assertEquals("000", WSSController.instance.queryArchiveGroup());
		assertTrue(shown() instanceof ArchiveMapView);
		WSSController.instance.requestBack();
		assertEquals(CFHome.class, ConsoleTest.slot(console, R.id.panelfragment).getClass());
	}

	@Test
	public void anArchiveEventShowsItsItemsNumberedOnTheWofScreenAndBackReturns() throws Exception {
		View map = archives();
		// The first tap alone selects no archive event; only the second tap, 130 units lower,
		// selects one.
		tap(map, 640, 160);
		assertNull(WSSController.instance.queryArchiveEvent());
		tap(map, 640, 160 + 130);

		assertEquals("cat_storyboards", WSSController.instance.queryArchiveEvent());
		assertEquals(CFEmpty.class, ConsoleTest.slot(console, R.id.contentstier1fragment).getClass());
		assertEquals(CFWof.class, WSSController.instance.queryContent("panel"));
		// Every current event must support the archive event's filter, so the wof screen lists
		// only that group.
		assertEquals(3, WSSEventManager.instance.getCurrentEvents().size());
		for (WSSEvent event : WSSEventManager.instance.getCurrentEvents())
			assertTrue(event.supportsFilter("cat_storyboards"));

		// the wof screen in archive mode: the group's events, numbered, no fling; back to the archives
		View pane = console.findViewById(R.id.wofapaneview);
		// Numbering reads position/count. One swipe moves the main pane from 001 to 002, while the
		// H1 and F1 panes show 003 and 001.
		assertEquals("001/003", WofTest.text(pane, R.id.wofpaneheaderbdid));
		WofTest.swipe(pane, 200);
		assertEquals("002/003", WofTest.text(pane, R.id.wofpaneheaderbdid));
		assertEquals("003/003", WofTest.text(console.findViewById(R.id.wofpaneviewH1), R.id.wofpaneheaderbdid));
		assertEquals("001/003", WofTest.text(console.findViewById(R.id.wofpaneviewF1), R.id.wofpanefooterbdid));
		assertEquals(View.GONE, console.findViewById(R.id.wofbutton_fling).getVisibility());
		// Back from the archive wof screen returns the panel to CFArchives, not to the home.
		console.findViewById(R.id.contentsbackbutton).performClick();
		assertEquals(CFArchives.class, ConsoleTest.slot(console, R.id.panelfragment).getClass());
	}
}
