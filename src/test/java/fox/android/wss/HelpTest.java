/*
 * Robolectric tests of the help popups and alerts. Each test launches the console through the Host
 * rule, drives a help page, a sync-select popup or an alert, and then checks what the controller,
 * the panel slot or the host's player reports. The static helpers search only dialogs that
 * Robolectric recorded as shown and that are still showing: popup matches a button or text by its
 * exact string, page finds the help web view, follow hands a URL to that view's client as a tapped
 * link would, and answer clicks a button of the latest alert.
 */
package fox.android.wss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import discplayer.DiscPlayer;

import fox.android.wss.cmd.CFavoriteDeleteFile;
import fox.android.wss.view.PopupHelp;

import jargon.android.x.Actions;
import jargon.android.x.Circumstance;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class HelpTest {

	@Rule
	public final Host host = new Host();

	/**
	 * The app's single controller, driven through its request methods and read back through its
	 * query methods, as the screens do.
	 */
	private final WSSController controller = WSSController.instance;

	/** the button or text of a shown popup that shows that string */
	static View popup(int text) {
		// The text is resolved from the resource id through the application, so it can be compared
		// with what the dialog views display.
		String string = WSSApplication.instance.getString(text);
		ArrayList<View> found = new ArrayList<View>();
		// Recorded dialogs include dismissed ones, so the isShowing check keeps a closed popup
		// from being found.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				dialog.getWindow().getDecorView().findViewsWithText(found, string, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText also collects views whose text only contains the string, ignoring
		// case, so exact equality picks the one intended; every match is cast to TextView. Null
		// means no such popup is showing, which the tests use to assert that a page has gone.
		for (View view : found)
			if (((TextView) view).getText().toString().equals(string))
				return view;
		return null;
	}

	/** the web view of the shown help popup */
	static WebView page() {
		// Null once the help popup is dismissed, which is how the tests see it close.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && dialog.findViewById(R.id.webvieww) != null)
				return dialog.findViewById(R.id.webvieww);
		return null;
	}

	/**
	 * A help page must be showing. True means the app's client took the link itself instead of
	 * letting the web view load it.
	 */
	static boolean follow(String url) {
		return shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), url);
	}

	/** answers the alert shown last */
	static void answer(int button) {
		// Idling the main looper runs the work the click posts, so the caller's assertions see its
		// effects.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The fragment class in the panel slot, compared with the CF classes to tell which screen the
	 * console shows.
	 */
	static Class<?> panel(WSSActivity console) {
		return ConsoleTest.slot(console, R.id.panelfragment).getClass();
	}

	@Test
	public void theHelpRowOpensTheHelpPageWhoseLinksCloseItOrLeadOn() throws Exception {
		WSSActivity console = host.launch().get();
		// The options row tagged 4 is the one that opens the help page.
		ConsoleTest.slot(console, R.id.optionsfragment).getView().findViewWithTag(4).performClick();

		assertEquals("file:///android_asset/help/index.html", shadowOf(page()).getLastLoadedUrl());
		// The packaged page really offers the close link that the next line follows.
		assertTrue(new String(console.getAssets().open("help/index.html").readAllBytes()).contains("href=\"close:///\""));
		assertTrue(follow("close:///"));
		assertNull(page());

		controller.requestHelp(PopupHelp.POPUP_HELP);
		// An http link leaves the app: it becomes a started activity carrying the same URL.
		assertTrue(follow("http://localhost:47080/demo.html"));
		assertEquals("http://localhost:47080/demo.html", shadowOf(console).getNextStartedActivity().getDataString());
		assertTrue(follow("archive:///"));
		// The archive link's effects are posted, so the popup closes and the panel changes only
		// after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(page());
		assertEquals(CFArchives.class, panel(console));
	}

	@Test
	public void withTheBonusDiscTheArchivesOfferTheFlickDemoWhichPlaysTheFlickPlaylistOnATouchAndOpensThem() throws Exception {
		// The disc is set before launch, so the first status the app receives already reports the
		// bonus disc.
		host.player.setDisc(DiscPlayer.DISC_BONUS);
		WSSActivity console = host.launch().get();
		Host.await(() -> controller.queryPlaybackStatus().fresh());
		controller.requestMessageTime(600000); // a time sent before, as a tap in the second-screen list sends
		Host.press(console.findViewById(R.id.archivesbutton));
		// With this disc the archives button keeps the Home panel and shows the flick demo intro
		// instead.
		assertEquals(CFHome.class, panel(console));
		assertEquals("file:///android_asset/dialog/arcintro_flickdemo.html", shadowOf(page()).getLastLoadedUrl());

		// After the fling link, an overlay is the last child of the window's content view.
		assertTrue(follow("fling:///"));
		ViewGroup content = (ViewGroup) page().getRootView().findViewById(android.R.id.content);
		View overlay = content.getChildAt(content.getChildCount() - 1);
		// A single ACTION_DOWN at (10, 10) on the overlay is enough to start the playlist.
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));

		// The wait is on the player's own state, since the command reaches it over the link.
		Host.await(() -> host.player.getPlaylistId() == 210);
		// Under 60 s in nanoseconds, so playback began near the start of the playlist rather than
		// at the time sent before.
		assertTrue(host.player.getMediaTimeNanos() < 60000000000L);
		// The popup closes and the panel moves to the archives only after this 800 ms of looper
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertNull(page());
		assertEquals(CFArchives.class, panel(console));
	}

	@Test
	public void tryAgainWithThePlayerReachesTheSyncedPageAndStaysThereOnLaterPulses() throws Exception {
		WSSActivity console = host.launch().get();
		Host.await(() -> controller.queryPlaybackStatus().fresh());
		controller.requestCloseTalk();
		// Six seconds of looper time pass with the link closed before the second screen is opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		console.findViewById(R.id.secondscreenbutton).performClick();

		popup(R.string.syncselect_startwifi).performClick();
		// Right after the tap the synced page is absent; it appears only after a fresh status and
		// a pulse.
		assertNull(popup(R.string.syncselect_synced));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Host.await(() -> controller.queryPlaybackStatus().fresh());
		controller.requestPulse();
		assertNotNull(popup(R.string.syncselect_synced));

		// Seven more pulses, one past the count at which the no-player test fails, still leave the
		// synced page and no fail page.
		for (int i = 0; i < 7; i++)
			controller.requestPulse();
		assertNotNull(popup(R.string.syncselect_synced));
		assertNull(popup(R.string.wifisync_fail_tryagain));
		popup(R.string.syncselect_close).performClick();
		assertNull(popup(R.string.syncselect_synced));
		// Closing the synced page leaves the console on the Wof panel.
		assertEquals(CFWof.class, panel(console));
	}

	@Test
	public void tryAgainWithoutThePlayerReachesTheWifiFailPageAfterTheSixthPulse() {
		// With the player stopped before launch no status ever arrives.
		host.player.stop();
		WSSActivity console = host.launch().get();
		console.findViewById(R.id.secondscreenbutton).performClick();
		popup(R.string.syncselect_startwifi).performClick();

		// Six pulses are not enough to give up; the seventh shows the fail page.
		for (int i = 0; i < 6; i++)
			controller.requestPulse();
		assertNull(popup(R.string.wifisync_fail_tryagain));
		controller.requestPulse();
		assertNotNull(popup(R.string.wifisync_fail_tryagain));
		popup(R.string.syncselect_close).performClick(); // an open popup would stay on the app's bus
	}

	@Test
	public void theNoSyncPageLeadsThroughManualSyncToTheSecondScreen() {
		host.player.stop();
		WSSActivity console = host.launch().get();
		console.findViewById(R.id.secondscreenbutton).performClick();

		// Unrated manual sync turns manual mode on with feature 1; closing the instructions turns
		// it off and lands on Wof.
		popup(R.string.syncselect_startmanual).performClick();
		popup(R.string.popup_ss_manual_unrated).performClick();
		assertTrue(controller.queryManualMode());
		assertEquals(1, controller.queryManualSyncFeature());
		popup(R.string.popup_ss_instructions_close).performClick();
		assertFalse(controller.queryManualMode());
		assertNull(popup(R.string.popup_ss_instructions_text));
		assertEquals(CFWof.class, panel(console));
	}

	@Test
	public void theDeleteConfirmationSendsTheDeleteOnYesOnly() {
		WSSActivity console = host.launch().get();
		List<Integer> sent = new ArrayList<Integer>();
		// Every action code the console sends is recorded.
		Actions.register(console, sent::add);

		new CFavoriteDeleteFile().invoke(new Circumstance(0, null, 0));
		assertEquals(console.getString(R.string.alert_delete_body), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(DialogInterface.BUTTON_NEGATIVE);
		// The no button sends nothing; only the yes button sends code 3045.
		assertFalse(sent.contains(3045));
		new CFavoriteDeleteFile().invoke(new Circumstance(0, null, 0));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(sent.contains(3045));
	}

	@Test
	public void theMobileDataWarningIsShownAtTheStartUntilRememberTurnsItOff() {
		// Wi-Fi off and mobile on before launch, so the data warning shows at start.
		Host.network(false, true);
		WSSActivity console = host.launch().get();
		assertEquals(console.getString(R.string.alert_3g4g_header), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(controller.showDataWarning());
		// Reset clears the latest-alert record, so a null afterwards means alert 11 showed
		// nothing.
		ShadowAlertDialog.reset();
		controller.requestAlert(11);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
