/*
 * Exercises the wof screen: the pane for the feature's current event and its countdown header,
 * videos that pause the film, swipes between events, sync to app or to movie, the fling to a
 * scene's playlist, bookmarks, turntables and the second-screen list. Each test puts the Host's
 * player on playlist 800 at a chosen time, paused, launches the console, and opens the wof screen
 * once a fresh status arrives, so the first pane shows the event at that time. Gestures are raw
 * touch events on the pane. The text, swipe, tap and hold helpers are also used by other test
 * classes.
 */
package fox.android.wss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import fox.android.wss.models.Cache;
import fox.android.wss.models.CacheManager;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The wof screen opened from the home's "Sync with Movie" with the player on the feature,
 * and the second-screen list beside it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class WofTest {

	@Rule
	public final Host host = new Host();

	private WSSActivity console;

	/** the player paused on the feature at the time given, then the wof screen from the home; its active pane */
	private View wof(long seconds) throws InterruptedException {
		// Seconds become nanoseconds here: wof(125) sets 125 * 1000000000 = 125000000000 ns.
		host.player.setPlaylist(800, seconds * 1000000000L);
		host.player.setRate(0);
		console = host.launch().get();
		Host.await(() -> WSSController.instance.queryPlaybackStatus().fresh());
		Host.press(console.findViewById(R.id.secondscreenbutton));
		Host.await(() -> ConsoleTest.slot(console, R.id.panelfragment) instanceof CFWof);
		return console.findViewById(R.id.wofapaneview);
	}

	/** the wof screen on event 2 */
	private View previz() throws InterruptedException {
		View pane = wof(125);
		// At 125 s the active pane settles on Previsualization, the event previz() is named for.
		Host.await(() -> "Previsualization".equals(text(pane, R.id.wofpaneheader)));
		return pane;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** a finger drawn down (dy > 0: the next event) or up over the view */
	static void swipe(View view, int dy) {
		// The swipe is a down at (100, 150), a move halfway and an up at the full distance, 50 ms
		// apart, so swipe(view, 200) touches y 150, 250 and 350.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 150, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 150 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 150 + dy, 0));
	}

	static void tap(View view) {
		// A down and an up at one point, 10 ms apart with no move, make a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 150, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 150, 0));
	}

	/** the sync indicator's popup, and one of its buttons pressed */
	private void sync(int button) {
		console.findViewById(R.id.syncstatusindicator).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		// The popup's button is found by its label text, and pressing it must dismiss the popup.
		RemoteTest.key(popup.getWindow().getDecorView(), console.getString(button)).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void theWofScreenShowsTheEventOfTheFeatureTimeAndFollowsTheFilm() throws Exception {
		View pane = wof(119);
		// At 119 s the header counts 00:01 to the next event.
		Host.await(() -> "Next\n00:01".equals(text(pane, R.id.wofpaneheaderbdid)));
		assertTrue(pane.findViewById(R.id.welcomewebview).isShown());
		// The second pane, wofpaneviewH1, shows the event that comes next.
		assertEquals("Previsualization", text(console.findViewById(R.id.wofpaneviewH1), R.id.wofpaneheader));

		// the film plays on into event 2, whose video starts with autoplay
		host.player.setRate(1);
		Host.await(() -> "Previsualization".equals(text(pane, R.id.wofpaneheader)));
		// Only the minutes and the tens of seconds are checked, because the countdown keeps moving
		// while the film plays.
		assertTrue(text(pane, R.id.wofpaneheaderbdid).startsWith("Next\n07:5"));
		assertEquals("Storyboards", text(console.findViewById(R.id.wofpaneviewH1), R.id.wofpaneheader));
		assertEquals(View.VISIBLE, console.findViewById(R.id.wofbutton_fling).getVisibility());
		assertEquals("http://localhost:47080/video/1280/e002.mp4", shadowOf((VideoView) pane.findViewById(R.id.videosurface)).getVideoURIString());

		// event 5 plays its video with autoplay and pauses the film meanwhile
		host.player.setPlaylist(800, 1805000000000L);
		// Setting the player to 1805 s brings event 5, and its autoplay drops the player's rate to
		// 0.
		Host.await(() -> host.player.getRate() == 0);
		assertEquals("http://localhost:47080/video/1280/e005.mp4", shadowOf((VideoView) pane.findViewById(R.id.videosurface)).getVideoURIString());

		// a manual sync drops the player's sync and runs its own clock from the code's event
		WSSController.instance.requestManualSync(3);
		// A manual sync leaves the player's sync, and the header shows the event code instead of a
		// countdown.
		assertFalse(WSSController.instance.isSync());
		assertEquals("003", text(pane, R.id.wofpaneheaderbdid));
		// After 600000 of idling the header still reads 003, and 1000 more moves it to 004, so the
		// app's own clock reaches the next event in that last step.
		RemoteTest.idle(600000);
		assertEquals("003", text(pane, R.id.wofpaneheaderbdid));
		RemoteTest.idle(1000);
		assertEquals("004", text(pane, R.id.wofpaneheaderbdid));
	}

	@Test
	public void aVideoThatPausedTheFilmAndIsLeftBeforeItsEndSetsTheFilmGoingAgain() throws Exception {
		View pane = wof(1805);
		Host.await(() -> pane.findViewById(R.id.videosurface) != null
				&& "http://localhost:47080/video/1280/e005.mp4".equals(shadowOf((VideoView) pane.findViewById(R.id.videosurface)).getVideoURIString()));
		// The video of event 5 has paused the film before the pane is touched.
		assertTrue(WSSController.instance.queryFeaturePaused());

		// full screen, the video goes on there and the film stays paused
		tap(pane);
		assertEquals(CFFullScreenFeature.class, ConsoleTest.slot(console, R.id.panelfragment).getClass());
		assertTrue(WSSController.instance.queryFeaturePaused());
		assertEquals(0, host.player.getRate(), 0);

		// back on the live screen, the event's video plays again; a swipe on sets the film going
		shadowOf((VideoView) console.findViewById(R.id.videosurface)).getOnPreparedListener().onPrepared(null);
		Host.press(console.findViewById(R.id.contentsbackbutton));
		View again = console.findViewById(R.id.wofapaneview);
		Host.await(() -> WSSController.instance.queryFeaturePaused() && host.player.getRate() == 0);
		// A swipe down of 200 moves to the next event and sets the player's rate back to 1.
		swipe(again, 200);
		Host.await(() -> host.player.getRate() == 1);
		assertFalse(WSSController.instance.queryFeaturePaused());
	}

	@Test
	public void syncToAppSeeksThePlayerAndAFlingPlaysTheScenesPlaylistFromItsStart() throws Exception {
		View pane = previz();
		host.player.setRate(1);
		// With the player running, a swipe down leaves sync and shows the next event.
		swipe(pane, 200);
		assertFalse(WSSController.instance.isSync());
		assertEquals("Storyboards", text(pane, R.id.wofpaneheader));

		sync(R.string.sync_toapp);
		// The progress view shows while the player seeks to 600 s, and it hides once sync is back.
		assertEquals(View.VISIBLE, console.findViewById(R.id.wof_progress).getVisibility());
		Host.await(() -> host.player.getMediaTimeNanos() / 1000000000L == 600);
		Host.await(() -> {
			// Each poll idles 1000 of the app's clock so that the sync check gets its turn.
			RemoteTest.idle(1000);
			return WSSController.instance.isSync();
		});
		assertEquals(View.GONE, console.findViewById(R.id.wof_progress).getVisibility());

		// synced to the movie again, the app goes back to the movie's event
		swipe(pane, 200);
		assertEquals("Set Design", text(pane, R.id.wofpaneheader));
		sync(R.string.sync_tomovie);
		Host.await(() -> "Storyboards".equals(text(pane, R.id.wofpaneheader)));

		// The fling button shows an overlay on the pane, and a swipe up on that pane then flings.
		console.findViewById(R.id.wofbutton_fling).performClick();
		assertEquals(View.VISIBLE, pane.findViewById(R.id.wof_flingoverlay).getVisibility());
		swipe(pane, -200);
		Host.await(() -> host.player.getPlaylistId() == 303);
		// The flung playlist 303 plays from near its start, under 5000000000 ns (5 s).
		assertTrue(host.player.getMediaTimeNanos() < 5000000000L);
		// After idling 800 the post-fling view shows, and a click on it sends key 425 to the
		// player and hides the view.
		RemoteTest.idle(800);
		View postfling = pane.findViewById(R.id.wof_postfling);
		assertEquals(View.VISIBLE, postfling.getVisibility());
		Host.await(() -> WSSController.instance.queryPlaybackStatus().playlistID == 303);
		postfling.performClick();
		Host.await(() -> host.player.getLastKeyCode() == 425);
		assertEquals(View.GONE, postfling.getVisibility());

		// the player leaving the flung playlist also returns
		host.player.setPlaylist(800, 600000000000L);
		Host.await(() -> WSSController.instance.queryPlaybackStatus().playlistID == 800);
		console.findViewById(R.id.wofbutton_fling).performClick();
		swipe(pane, -200);
		Host.await(() -> WSSController.instance.queryPlaybackStatus().playlistID == 303);
		RemoteTest.idle(800);
		assertEquals(View.VISIBLE, postfling.getVisibility());
		// Moving the player to 700 s on playlist 800 hides the post-fling view without a click.
		host.player.setPlaylist(800, 700000000000L);
		Host.await(() -> postfling.getVisibility() == View.GONE);
	}

	@Test
	public void theActivePaneBookmarksItsEventAndATapOpensItOnline() throws Exception {
		View pane = previz();
		View bookmark = RemoteTest.key(pane, "Bookmark");
		bookmark.performClick();
		// The bookmark is saved as favorite "2" on this event-2 pane, and the second press removes
		// it again.
		Host.await(() -> WSSController.instance.getFavorite("2") != null);
		assertEquals(R.drawable.bookmark_on, shadowOf(pane.findViewById(R.id.wofpanebookmark).getBackground()).getCreatedFromResId());
		bookmark.performClick();
		assertNull(WSSController.instance.getFavorite("2"));
		assertEquals(R.drawable.bookmark_off, shadowOf(pane.findViewById(R.id.wofpanebookmark).getBackground()).getCreatedFromResId());

		// With the network off, the tap shows an alert and stays on the wof screen; with the
		// network on, the tap opens full screen.
		Host.network(false, false);
		tap(pane);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(CFWof.class, ConsoleTest.slot(console, R.id.panelfragment).getClass());
		Host.network(true, false);
		tap(pane);
		assertEquals(CFFullScreenFeature.class, ConsoleTest.slot(console, R.id.panelfragment).getClass());
	}

	/** a fetch that fails, says so, and holds the app's fetches queued after it until released: a slow network */
	static void hold(CountDownLatch reached, CountDownLatch release) {
		// The URL serves nothing, so the fetch fails; failed then counts down reached and blocks
		// for up to 20 s until release, holding back the cache manager's work queued after it.
		CacheManager.instance.cache("hold", "http://localhost:47080/none", new CacheManager.Listener() {
			public void cached(Cache cache, File file) { }
			public void finished(Cache cache) { }
			public void failed(Cache cache) {
				reached.countDown();
				try { release.await(20, TimeUnit.SECONDS); } catch (InterruptedException x) { }
			}
		});
	}

	@Test
	public void aTurntableTappedBeforeItsFramesCameTakesThemOnItsSlider() throws Exception {
		// At 1205 s the player is on the Set Design event.
		host.player.setPlaylist(800, 1205 * 1000000000L);
		host.player.setRate(0);
		console = host.launch().get();
		CountDownLatch wofs = new CountDownLatch(1), reached = new CountDownLatch(1), turntables = new CountDownLatch(1);
		// The first hold keeps the wof screen's frame fetch waiting until wofs is released, and
		// its own reached latch goes unchecked.
		hold(new CountDownLatch(1), wofs);
		Host.await(() -> WSSController.instance.queryPlaybackStatus().fresh());
		Host.press(console.findViewById(R.id.secondscreenbutton));
		Host.await(() -> ConsoleTest.slot(console, R.id.panelfragment) instanceof CFWof);
		View pane = console.findViewById(R.id.wofapaneview);
		Host.await(() -> "Set Design".equals(text(pane, R.id.wofpaneheader)));
		// the wof screen's fetch of the frames ends; the turntable's own fetch then waits
		wofs.countDown();
		hold(reached, turntables);
		// reached shows that the second hold is in place, so the turntable's frames cannot have
		// arrived; idling the main looper runs the UI work posted meanwhile.
		assertTrue(reached.await(20, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();

		// The tap opens the turntable, whose slider shows before any frame; once turntables is
		// released the frames come and the slider's max becomes 7.
		tap(pane);
		SeekBar slider = console.findViewById(R.id.turntable_slider);
		assertTrue(slider.isShown());
		turntables.countDown();
		Host.await(() -> slider.getMax() == 7);
		ImageView frame = console.findViewById(R.id.turntable);
		// FeatureTest.frame is also the failure message, naming the frame that was shown.
		assertTrue(FeatureTest.frame(frame), FeatureTest.frame(frame).endsWith("e004_01.png"));
	}

	@Test
	public void theSecondScreenListShowsTheEventsUnderTheirChaptersAndATapJumpsToOne() throws Exception {
		View pane = previz();
		console.findViewById(R.id.contentsrevealbutton).performClick();
		console.findViewById(R.id.contentstier1contentbutton).performClick();
		ListView customize = (ListView) ConsoleTest.slot(console, R.id.contentstier1fragment).getView();
		// Row 0 of the customize list opens the second-screen list.
		customize.performItemClick(customize, 0, 0);
		ListView list = console.findViewById(R.id.sslist);
		// The list has 11 rows, with chapter headings on child 0 and child 3.
		assertEquals(11, list.getCount());
		Host.await(() -> list.getChildCount() > 4);
		assertEquals("Chapter 1", text(list.getChildAt(0), R.id.sschapternum));
		assertEquals("Chapter 2", text(list.getChildAt(3), R.id.sschapternum));
		// After idling 5000, the third row's timer reads "In 7 min".
		RemoteTest.idle(5000);
		assertEquals("In 7 min", text(list.getChildAt(2), R.id.secondscreentimer));

		// A tap on row 4 jumps to Set Design and leaves sync, while the tier slot stays on the
		// list.
		list.performItemClick(list.getChildAt(4), 4, 4);
		assertFalse(WSSController.instance.isSync());
		assertEquals("Set Design", text(pane, R.id.wofpaneheader));
		assertEquals(CFSecondScreen.class, ConsoleTest.slot(console, R.id.contentstier1fragment).getClass());

		WSSController.instance.setFilter("cat_previz", false);
		WSSController.instance.requestApplyFilters();
		// Switching cat_previz off and applying the filters drops 2 rows, from 11 to 9.
		assertEquals(9, list.getCount());
	}
}
