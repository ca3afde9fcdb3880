/*
 * Robolectric tests of how WSSEventManager's event list and event times follow WSSController's
 * state.
 */
package fox.android.wss.models;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jargon.talk.messages.PlaybackStatusMessage;

import fox.android.wss.WSSController;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WSSEventManagerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Ids kept in list order, so the assertions also check the order of the events.
	 */
	public static List<Integer> ids(List<WSSEvent> events) {
		List<Integer> ids = new ArrayList<Integer>();
		for (WSSEvent event : events)
			ids.add(event.id);
		return ids;
	}

	@Test
	public void theLiveListLeavesOutFilteredAndLockedEvents() {
		WSSEventManager.instance.open(app);
		WSSController controller = WSSController.instance;
		controller.requestConsoleMode(1);
		assertEquals(List.of(1, 2, 3, 4, 5, 6, 8, 9), ids(WSSEventManager.instance.getCurrentEvents()));

		controller.setFilter("cat_previz", false);
		controller.setLocked(false);

		// Turning the cat_previz filter off and unlocking drops 2 and 6 and brings 7 in, the other
		// events keeping their order.
		assertEquals(List.of(1, 3, 4, 5, 7, 8, 9), ids(WSSEventManager.instance.getCurrentEvents()));
		assertEquals("Storyboards", WSSEventManager.instance.getEvent(3).header);
	}

	@Test
	public void anUnratedFeatureTakesTheUnratedTimes() {
		WSSEventManager.instance.open(app);
		WSSEvent event = WSSEventManager.instance.getEvent(5);
		assertEquals(1800000, event.getStartTime());

		// The same event object reads its start time from the current playback status, so after
		// this status for playlist 801 it gives 1850000 without being fetched again.
		PlaybackStatusMessage message = new PlaybackStatusMessage();
		message.setPlaylistId(801);
		message.setFlags(2);
		WSSController.instance.setPlaybackStatus(new PlaybackStatus(message));

		assertEquals(1850000, event.getStartTime());
	}
}
