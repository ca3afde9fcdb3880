/*
 * Robolectric tests of the link between the app and the host's disc player and of the remote
 * control. Tests launch the console, wait for fresh statuses, then check the sync indicator's
 * drawable level, the recorded action codes and the player's own rate, time, playlist and last
 * key. silent() samples the controller's status object twice and reports whether it stayed the
 * same, which the link tests use after pausing, closing or resetting the link.
 */
package fox.android.wss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import fox.android.wss.cmd.CSyncToMovie;
import fox.android.wss.models.PlaybackStatus;

import jargon.android.x.Actions;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class RemoteTest {

	@Rule
	public final Host host = new Host();
	private final WSSController controller = WSSController.instance;
	/**
	 * The status silent() sampled, compared by identity to see whether a newer one has arrived.
	 */
	private PlaybackStatus last;

	static int level(WSSActivity console) {
		// The indicator's background level: 0 with no link, 1 after a pulse, 2 after a sync, as
		// the tests check.
		return console.findViewById(R.id.syncstatusindicator).getBackground().getLevel();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** true when no status comes from the player for half a second */
	private boolean silent() throws InterruptedException {
		// Wait 300 ms, sample, wait 500 ms and compare by identity; a new status object counts as
		// a change even if its fields are equal.
		Thread.sleep(300);
		last = controller.queryPlaybackStatus();
		Thread.sleep(500);
		return last == controller.queryPlaybackStatus();
	}

	static View key(View remote, String text) {
		ArrayList<View> found = new ArrayList<View>();
		remote.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// The first view whose text contains the string, ignoring case; with no match get(0)
		// throws.
		return found.get(0);
	}

	static int icon(View remote) {
		// The resource the play button's drawable was made from, compared with the R.drawable ids.
		return shadowOf(((ImageButton) remote.findViewById(R.id.remoteplaybutton)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theAppLinksToThePlayerAndTheIndicatorFollowsOnThePulseAndASync() throws Exception {
		WSSActivity console = host.launch().get();
		List<Integer> codes = new ArrayList<Integer>();
		Actions.register(console, codes::add);
		Host.await(() -> controller.queryPlaybackStatus().fresh());
		// The first status from the player reports playlist 800 at rate 1, with the indicator
		// still at 0.
		assertEquals(800, controller.queryPlaybackStatus().playlistID);
		assertEquals(1f, controller.queryPlaybackRate(), 0f);
		assertEquals(0, level(console));

		PlaybackStatus first = controller.queryPlaybackStatus();
		// Four seconds of looper time, a newer status, then one more second before the indicator
		// reaches 1 and code 3056 has been sent.
		idle(4000);
		Host.await(() -> controller.queryPlaybackStatus() != first);
		idle(1000);
		assertEquals(1, level(console));
		assertTrue(codes.contains(3056));

		// The sync command takes a null circumstance here and raises the indicator to 2.
		new CSyncToMovie().invoke(null);
		assertEquals(2, level(console));

		host.player.stop();
		// With the player stopped, 5 s of looper time drop the indicator back to 0.
		idle(5000);
		assertEquals(0, level(console));
	}

	@Test
	public void aPauseAndTheCloseAndResetCodesCloseAndReopenTheLink() throws Exception {
		// The controller is kept, not just the activity, so the test can pause and resume it.
		ActivityController<WSSActivity> activity = host.launch();
		Host.await(() -> controller.queryPlaybackStatus().fresh());
		// Pausing the activity stops the statuses; resuming brings them back.
		activity.pause();
		assertTrue(silent());
		activity.resume();
		Host.await(() -> controller.queryPlaybackStatus() != last);

		controller.requestCloseTalk();
		assertTrue(silent());
		controller.requestOpenTalk();
		Host.await(() -> controller.queryPlaybackStatus() != last);

		controller.requestResetTalk();
		assertTrue(silent());
		idle(2000);
		// After a reset, statuses come back by themselves once 2 s of looper time have passed,
		// with no open request.
		Host.await(() -> controller.queryPlaybackStatus() != last);
	}

	@Test
	public void theRemoteDrivesThePlayerAndItsPlayKeyFollowsTheRate() throws Exception {
		WSSActivity console = host.launch().get();
		console.findViewById(R.id.contentstier1contentbutton).performClick();
		ListView customize = (ListView) ConsoleTest.slot(console, R.id.contentstier1fragment).getView();
		// Row 1 of the customize list opens the remote in the tier 1 slot; it shows the pause icon
		// while the player runs.
		customize.performItemClick(customize, 1, 1);
		View remote = ConsoleTest.slot(console, R.id.contentstier1fragment).getView();
		Host.await(() -> controller.queryPlaybackRate() == 1 && icon(remote) == R.drawable.remote_pause);

		remote.findViewById(R.id.remoteplaybutton).performClick();
		Host.await(() -> host.player.getRate() == 0 && icon(remote) == R.drawable.remote_play);
		long paused = host.player.getMediaTimeNanos();
		// Waiting until the app has seen the paused time makes the step start from it.
		Host.await(() -> controller.queryPlaybackStatus().mediaTimeNanos == paused);
		key(remote, "Step Forward").performClick();
		// One step moves the player's time by exactly 43478260 ns.
		Host.await(() -> host.player.getMediaTimeNanos() == paused + 43478260);

		key(remote, "Top Menu").performClick();
		Host.await(() -> host.player.getPlaylistId() == 201);
		key(remote, "Blue").performClick();
		Host.await(() -> host.player.getLastKeyCode() == 55552);
		key(remote, "FF").performClick();
		// FF sets rate 10 and, as with normal play, the key shows the pause icon.
		Host.await(() -> host.player.getRate() == 10 && icon(remote) == R.drawable.remote_pause);
	}

	@Test
	@Config(qualifiers = "w960dp-h600dp-land")
	public void onAMediumScreenThePickListOpensTheRemoteAndBackReturns() throws Exception {
		WSSActivity console = host.launch().get();
		Host.await(() -> controller.queryPlaybackStatus().fresh());
		new CSyncToMovie().invoke(null);
		// The medium screen has its own indicator on the pick list, which follows the sync as
		// well.
		assertEquals(2, console.findViewById(R.id.picksyncstatusindicator).getBackground().getLevel());
		ListView pick = (ListView) ConsoleTest.slot(console, R.id.contentstier1fragment).getView();
		// Pick row 3 puts the remote in the panel slot, where the play key uses the _ms icons and
		// Back returns to Home.
		pick.performItemClick(pick, 3, 3);
		assertEquals(CFRemote.class, ConsoleTest.slot(console, R.id.panelfragment).getClass());
		View remote = ConsoleTest.slot(console, R.id.panelfragment).getView();

		remote.findViewById(R.id.remoteplaybutton).performClick();
		Host.await(() -> host.player.getRate() == 0 && icon(remote) == R.drawable.remote_play_ms);

		key(remote, "Back").performClick();
		assertEquals(CFHome.class, ConsoleTest.slot(console, R.id.panelfragment).getClass());
	}
}
