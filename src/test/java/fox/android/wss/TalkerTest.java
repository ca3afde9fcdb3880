package fox.android.wss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import discplayer.DiscPlayer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TalkerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final DiscPlayer player = new DiscPlayer(0);
	private final Talker talker = new Talker();

	/** idles the UI thread until the condition holds, for 10 s at most */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Before
	public void connect() throws Exception {
		player.start();
		System.setProperty("talk.port", "" + player.getPort());
		talker.open(app);
		await(() -> WSSController.instance.queryPlaybackStatus().fresh());
	}

	@After
	public void close() {
		talker.close(app);
		player.stop();
	}

	@Test
	public void playPauseReachesThePlayerAndItsStatusComesBack() throws Exception {
		WSSController controller = WSSController.instance;
		assertEquals(1f, controller.queryPlaybackRate(), 0f);
		assertEquals(800, controller.queryPlaybackStatus().playlistID);

		controller.requestMessagePlayPause();

		await(() -> player.getRate() == 0 && controller.queryPlaybackRate() == 0);
		long paused = player.getMediaTimeNanos() / 1000000;
		await(() -> controller.queryFeatureTimeMS() == paused);
	}

	@Test
	public void aFrameStepWhilePausedMovesThePlayerByOneFrame() throws Exception {
		WSSController controller = WSSController.instance;
		player.setRate(0);
		await(() -> controller.queryPlaybackRate() == 0);
		long before = player.getMediaTimeNanos();

		controller.requestMessageStepForward();

		await(() -> player.getMediaTimeNanos() == before + 43478260);
	}
}
