/*
 * Robolectric tests of the full-screen feature panel. open requests a feature for a current event
 * through the controller, as the app's screens do. The tests check the video, gallery and
 * turntable views this brings up, how back and taps leave the panel, and that a synced feature
 * follows playback to another event. frame reads the file path that an ImageView's bitmap was
 * created from.
 */
package fox.android.wss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import fox.android.wss.models.FSSEContentManager;
import fox.android.wss.models.WSSEvent;
import fox.android.wss.models.WSSEventManager;
import fox.android.wss.view.GalleriaView;

import java.io.File;
import java.net.URI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class FeatureTest {

	@Rule
	public final Host host = new Host();

	/** opens the feature of the event the way the app's screens do */
	static void open(int eventid) {
		// Only current events are searched, so an id that is not current requests nothing.
		for (WSSEvent event : WSSEventManager.instance.getCurrentEvents())
			if (event.id == eventid)
				WSSController.instance.requestFullScreenFeature(new FullScreenFeature(event.id, event.type, event.category,
						FSSEContentManager.instance.getContent(event).fullpath()));
	}

	static Class<?> panel(WSSActivity console) {
		return ConsoleTest.slot(console, R.id.panelfragment).getClass();
	}

	static String frame(ImageView view) {
		// Assumes a BitmapDrawable; the Robolectric shadow keeps the path the bitmap was created
		// from.
		return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromPath();
	}

	@Test
	public void aVideoFeatureStartsPlayingItsUrlAndBackReturnsToThePanelItCameFrom() {
		WSSActivity console = host.launch().get();
		open(2);

		assertEquals(CFFullScreenFeature.class, panel(console));
		VideoView surface = console.findViewById(R.id.videosurface);
		assertEquals(WSSController.instance.queryFullScreenFeature().url, shadowOf(surface).getVideoURIString());
		// The URL must name localhost port 47080, a numeric path segment and the file e002.mp4.
		assertTrue(shadowOf(surface).getVideoURIString().matches("http://localhost:47080/video/\\d+/e002.mp4"));
		assertEquals(ShadowVideoView.START, shadowOf(surface).getCurrentVideoState());
		assertTrue(console.findViewById(R.id.videoprogress).isShown());
		View back = console.findViewById(R.id.contentsbackbutton);
		back.performClick();
		assertEquals("back waits while the video prepares", CFFullScreenFeature.class, panel(console));

		// Firing the prepared callback by hand ends the wait, after which back returns to the home
		// and stops the video.
		shadowOf(surface).getOnPreparedListener().onPrepared(null);
		back.performClick();
		assertEquals(CFHome.class, panel(console));
		assertTrue(console.findViewById(R.id.homevideo).isShown());
		assertEquals(ShadowVideoView.STOP, shadowOf(surface).getCurrentVideoState());
	}

	@Test
	public void aGalleryShowsItsImagesOpensAtTheChosenOneAndATapGoesBack() throws Exception {
		WSSActivity console = host.launch().get();
		// The gallery index is set before opening, so the gallery of three starts at item 2.
		WSSController.instance.setFullScreenGalleryIndex(2);
		open(3);

		GalleriaView galleria = console.findViewById(R.id.galleria);
		Host.await(() -> galleria.getAdapter().getCount() == 3);
		assertEquals(2, galleria.getCurrentItem());
		WebView page = (WebView) galleria.getChildAt(0);
		String base = shadowOf(page).getLastLoadDataWithBaseURL().baseUrl;
		String data = shadowOf(page).getLastLoadDataWithBaseURL().data;
		// The greedy prefix makes the match land on the last src attribute in the loaded HTML,
		// which must resolve against the base URL to an existing file.
		String name = data.replaceAll("(?s).*src=\"([^\"]+)\".*", "$1");
		assertTrue(base + name, new File(URI.create(base).resolve(name)).isFile());

		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at one point make a tap, and that tap leaves the gallery
		// for the home.
		galleria.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
		galleria.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 300, 300, 0));
		assertEquals(CFHome.class, panel(console));
	}

	@Test
	public void aTurntableShowsAFrameAndAnotherAfterTheSliderMoves() throws Exception {
		WSSActivity console = host.launch().get();
		open(4);

		SeekBar slider = console.findViewById(R.id.turntable_slider);
		ImageView turntable = console.findViewById(R.id.turntable);
		Host.await(() -> slider.isShown());
		// A max of 7 gives eight positions. Progress 0 shows e004_01 and progress 3 shows e004_04,
		// so a frame's number is the progress plus 1, in two digits.
		assertEquals(7, slider.getMax());
		assertTrue(frame(turntable), frame(turntable).endsWith("e004_01.png"));
		slider.setProgress(3);
		assertTrue(frame(turntable), frame(turntable).endsWith("e004_04.png"));
	}

	@Test
	public void whenSyncedTheFeatureFollowsTheFilmToTheNextEventsFeature() throws Exception {
		// The player's playlist is set before launch, and console mode 1 is requested before the
		// feature opens.
		host.player.setPlaylist(800, 130000000000L);
		WSSActivity console = host.launch().get();
		WSSController.instance.requestConsoleMode(1);
		open(2);

		// After the playlist changes, the synced feature switches to event 3, whose gallery fills
		// the frame as its only child.
		host.player.setPlaylist(800, 700000000000L);
		Host.await(() -> WSSController.instance.queryFullScreenFeature().id == 3);
		ViewGroup frame = console.findViewById(R.id.fullscreenfeaturegalleriaframe);
		assertEquals(1, frame.getChildCount());
		assertTrue(frame.getChildAt(0) instanceof GalleriaView);
		assertEquals(CFFullScreenFeature.class, panel(console));
	}
}
