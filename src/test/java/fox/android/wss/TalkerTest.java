/*
 * Opens a Talker on the application so that WSSController takes its playback status from the
 * Host's player. The tests then check that commands sent through the controller reach the player
 * and that its state comes back. Each test waits for a fresh status first, and the Talker is
 * closed after it.
 */
package fox.android.wss;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TalkerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public final Host host = new Host();
	private final Talker talker = new Talker();

	@Before
	public void connect() throws Exception {
		talker.open(app);
		Host.await(() -> WSSController.instance.queryPlaybackStatus().fresh());
	}

	@After
	public void close() {
		talker.close(app);
	}

	@Test
	public void playPauseReachesThePlayerAndItsStatusComesBack() throws Exception {
		WSSController controller = WSSController.instance;
		// The Host's player starts on playlist 800, playing at rate 1.
		assertEquals(1f, controller.queryPlaybackRate(), 0f);
		assertEquals(800, controller.queryPlaybackStatus().playlistID);

		controller.requestMessagePlayPause();

		Host.await(() -> host.player.getRate() == 0 && controller.queryPlaybackRate() == 0);
		// Nanoseconds divided by 1000000 give milliseconds, the unit of queryFeatureTimeMS:
		// 5000000000 ns reads as 5000 ms.
		long paused = host.player.getMediaTimeNanos() / 1000000;
		Host.await(() -> controller.queryFeatureTimeMS() == paused);
	}

	@Test
	public void aFrameStepWhilePausedMovesThePlayerByOneFrame() throws Exception {
		WSSController controller = WSSController.instance;
		host.player.setRate(0);
		// The step is sent only once the controller has seen the pause.
		Host.await(() -> controller.queryPlaybackRate() == 0);
		long before = host.player.getMediaTimeNanos();

		controller.requestMessageStepForward();

		// The wait needs exactly before + 43478260 ns, so the player must make no other move of
		// its own.
		Host.await(() -> host.player.getMediaTimeNanos() == before + 43478260);
	}
}
