/*
 * Robolectric tests of the home console: the pick list, the sync-with-movie button, the easter egg
 * and browser launches. Each test launches the console through the Host rule, clicks views or
 * calls the controller, and checks the panel slot, the controller's queries or the intents the
 * activity started.
 */
package fox.android.wss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class HomeTest {

	@Rule
	public final Host host = new Host();

	@Test
	@Config(qualifiers = "w960dp-h600dp-land")
	public void aPickRowChangesThePanelAndRowThreeFollowsTheConsoleMode() throws Exception {
		WSSActivity console = host.launch().get();
		ListView pick = (ListView) ConsoleTest.slot(console, R.id.contentstier1fragment).getView();
		assertEquals("Remote", pick.getAdapter().getItem(3));

		console.findViewById(R.id.archivesbutton).performClick();
		// The panel change happens after the click, so the test waits for it.
		Host.await(() -> ConsoleTest.slot(console, R.id.panelfragment) instanceof CFArchives);
		assertEquals("Second Screen", pick.getAdapter().getItem(3));

		// performItemClick takes the position and id; row 2 opens the options panel and row 0 the
		// home panel.
		pick.performItemClick(pick.getChildAt(2), 2, 2);
		assertEquals(CFOptionsMain.class, ConsoleTest.slot(console, R.id.panelfragment).getClass());
		pick.performItemClick(pick.getChildAt(0), 0, 0);
		assertEquals(CFHome.class, ConsoleTest.slot(console, R.id.panelfragment).getClass());
	}

	@Test
	public void syncWithMovieOpensTheWofScreenOnAFreshFeatureStatusAndTheHelpOtherwise() throws Exception {
		WSSActivity console = host.launch().get();
		// A fresh status must have arrived first, so the button opens Wof and the controller is in
		// console mode 1.
		Host.await(() -> WSSController.instance.queryPlaybackStatus().fresh());
		console.findViewById(R.id.secondscreenbutton).performClick();
		Host.await(() -> ConsoleTest.slot(console, R.id.panelfragment) instanceof CFWof);
		assertEquals(1, WSSController.instance.queryConsoleMode());

		// After the player moves to playlist 201 and the panel is put back on Home, the same
		// button sets help id 1 and leaves Home in place.
		host.player.setPlaylist(201, 0);
		Host.await(() -> WSSController.instance.queryPlaybackStatus().playlistID == 201);
		// The double cast turns the panel class into the Class<Content> the request method takes.
		WSSController.instance.requestContent("panel", (Class<Content>) (Class<?>) CFHome.class);
		console.findViewById(R.id.secondscreenbutton).performClick();
		assertEquals(1, WSSController.instance.queryHelpId());
		assertEquals(CFHome.class, ConsoleTest.slot(console, R.id.panelfragment).getClass());
	}

	@Test
	public void theEasterEggUnlocksAfterItsTapsAndAnotherClickBreaksTheRun() {
		host.player.stop();
		WSSActivity console = host.launch().get();
		View easter = console.findViewById(R.id.home_easter);
		// Four taps, then a click elsewhere, so the tap on the next line starts a new run and the
		// app stays locked.
		for (int i = 0; i < 4; i++)
			easter.performClick();
		console.findViewById(R.id.homevideo).performClick();
		easter.performClick();
		assertTrue(WSSController.instance.queryLocked());

		// With the tap above these make five in a row, which unlocks the app and shows the
		// congratulations view.
		for (int i = 0; i < 4; i++)
			easter.performClick();

		assertFalse(WSSController.instance.queryLocked());
		assertEquals(View.VISIBLE, console.findViewById(R.id.home_congrats).getVisibility());
	}

	@Test
	public void aBrowserUrlAndAStringNameEachStartAViewIntentAndAnUnknownNameNone() throws Exception {
		WSSActivity activity = host.launch().get();
		ShadowActivity console = shadowOf(activity);

		WSSController.instance.requestLaunchBrowser("http://localhost:47080/");
		// getNextStartedActivity removes the intent it returns, so each check sees only the
		// launches since the last one.
		Intent intent = console.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://localhost:47080/", intent.getDataString());

		Host.press(activity.findViewById(R.id.home_demo_button));
		assertEquals(activity.getString(R.string.demo_url), console.getNextStartedActivity().getDataString());
		// the page is there for the browser
		HttpURLConnection page = (HttpURLConnection) new URL(activity.getString(R.string.demo_url)).openConnection();
		assertEquals(200, page.getResponseCode());
		assertEquals("text/html", page.getContentType());

		WSSController.instance.requestLaunchBrowser("nosuchstring");
		WSSController.instance.requestLaunchBrowser("");
		// Neither an unknown string name nor an empty string started any activity.
		assertNull(console.getNextStartedActivity());
	}
}
