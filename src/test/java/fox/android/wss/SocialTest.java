/*
 * Runs the console app in a landscape tablet configuration and checks every route to Facebook and
 * Twitter: the options' social page, the wof screen's share keys, the social feed and its buttons,
 * and the third-party list that can switch a provider off. The helpers share one flow. A screen
 * starts a login for result on the console, login() plays whichever login it was and returns the
 * result through the console, and publish() edits and sends the share dialog that follows.
 * Facebook's token, the Graph and Xtify's key are cleared around every test because they outlive
 * one test.
 */
package fox.android.wss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.Graph;
import com.facebook.login.LoginManager;
import com.xtify.sdk.api.XtifySDK;

import contentserver.ContentServer;

import jargon.android.social.ATwitterAuthActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sharing from the wof screen, the social feed and the third-party switches,
 * from the app's start with the Facebook and Twitter stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SocialTest {

	@Rule
	public final Host host = new Host();
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set by wof() or by the test itself, and it must be set before login() reads the logins
	 * started on it.
	 */
	private WSSActivity console;

	/** Facebook's session lives in the stand-in for the whole run: none before a test, none left after it */
	@Before
	@After
	public void loggedOut() {
		LoginManager.getInstance().logOut();
		Graph.reset();
		// The static appkey is cleared so that XtifySDK.started() reflects only the current test's
		// launch.
		ReflectionHelpers.setStaticField(XtifySDK.class, "appkey", null);
	}

	/** the wof screen from the home, on event 2 (the player paused on it); its active pane */
	private View wof() throws InterruptedException {
		// Playlist 800 at 125000000000 ns, that is 125 s, with rate 0 so the film holds on that
		// time.
		host.player.setPlaylist(800, 125000000000L);
		host.player.setRate(0);
		console = host.launch().get();
		// A fresh playback status means the player has answered, so the second-screen button acts
		// on a known feature time.
		Host.await(() -> WSSController.instance.queryPlaybackStatus().fresh());
		console.findViewById(R.id.secondscreenbutton).performClick();
		Host.await(() -> ConsoleTest.slot(console, R.id.panelfragment) instanceof CFWof);
		View pane = console.findViewById(R.id.wofapaneview);
		Host.await(() -> "Previsualization".equals(WofTest.text(pane, R.id.wofpaneheader)));
		return pane;
	}

	/** answers the login the app opened: the Facebook stand-in's screen, or Twitter's authorize page */
	private void login() throws Exception {
		ShadowActivity shadow = shadowOf(console);
		// The test polls because a share or a feed can start its login after the click that caused
		// it returns.
		Host.await(() -> shadow.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		Activity screen;
		// The started intent's component tells the two logins apart, and anything other than
		// FacebookActivity is treated as Twitter's.
		if (FacebookActivity.class.getName().equals(started.intent.getComponent().getClassName()))
			screen = Robolectric.buildActivity(FacebookActivity.class, started.intent).setup().get();
		else {
			screen = Robolectric.buildActivity(ATwitterAuthActivity.class, started.intent).setup().get();
			WebView webview = screen.findViewById(R.id.webview);
			HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webview).getLastLoadedUrl()).openConnection();
			page.setInstanceFollowRedirects(false);
			// The Location URL is offered to the web view's client, which finishes the auth screen
			// with the result read below.
			shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, page.getHeaderField("Location"));
		}
		// The result goes through the console's own onActivityResult, so the app routes it just as
		// it would on a device.
		shadow.callOnActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** the share dialog, once it shows: its text checked, replaced, and published */
	private void publish(String prefilled, String text) throws InterruptedException {
		// The dialog comes after the login, so the test waits until the latest dialog holds the
		// publish text box.
		Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.publishtext) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView textbox = dialog.findViewById(R.id.publishtext);
		// The box holds the share string plus one space: a prefilled "Share" would read "Share ".
		assertEquals(prefilled + " ", textbox.getText().toString());
		textbox.setText(text);
		dialog.findViewById(R.id.publish_button).performClick();
		// Publishing closes the dialog at once, and the post itself is awaited afterwards by the
		// callers.
		assertFalse(dialog.isShowing());
	}

	/** the text of a row of the options' social page: 0 Facebook, 1 Twitter */
	private static String row(ListView list, int row) {
		return WofTest.text(list.getAdapter().getView(row, null, list), R.id.sociallogintext);
	}

	/** true when the row shows a picture of the user, not the service's icon */
	private static boolean picture(ListView list, int row) {
		ImageView icon = list.getAdapter().getView(row, null, list).findViewById(R.id.socialloginicon);
		// A drawable not built from a resource id reports -1, so -1 means the row shows a picture
		// rather than the service's icon.
		return shadowOf(icon.getDrawable()).getCreatedFromResId() == -1;
	}

	@Test
	public void theOptionsSocialPageLogsInShowsTheUsersAndLogsOut() throws Exception {
		console = host.launch().get();
		WSSController.instance.requestConsoleMode(2);
		// The cast goes through Class<?> because CFArchives.class is not typed as Class<Content>.
		WSSController.instance.requestContent("panel", (Class<Content>) (Class<?>) CFArchives.class);
		console.findViewById(R.id.optionsrevealbutton).performClick();
		RemoteTest.key(console.findViewById(R.id.optionsfragment), console.getString(R.string.optionssocial)).performClick();
		ListView list = console.findViewById(R.id.sociallist);
		assertEquals("Log in to Facebook", row(list, 0));
		assertEquals("Log in to Twitter", row(list, 1));

		// Row 0 starts the Facebook login and row 1 Twitter's, and each login() answers the one
		// just started, in that order.
		list.performItemClick(list, 0, 0);
		login();
		list.performItemClick(list, 1, 1);
		login();
		// The name and picture arrive after each login, so both rows are polled until both show
		// the user.
		Host.await(() -> "WSS Fan".equals(row(list, 0)) && "WSS Fan".equals(row(list, 1)) && picture(list, 0) && picture(list, 1));

		// Logging out of Twitter from its row must leave the Facebook row logged in.
		list.getAdapter().getView(1, null, list).findViewById(R.id.sociallogout).performClick();
		assertFalse(SocialManager.instance.isTwitterLoggedIn());
		assertEquals("Log in to Twitter", row(list, 1));
		assertFalse(picture(list, 1));
		assertEquals("WSS Fan", row(list, 0));
	}

	@Test
	public void aSharedPictureReachesFacebookAndTwitterThroughTheirLogins() throws Exception {
		View wof = wof();
		// Xtify has started on this launch, in contrast to the disabled-provider test, where it
		// stays null.
		assertNotNull(XtifySDK.started());
		RemoteTest.key(wof, "Facebook").performClick();
		login();
		publish(console.getString(R.string.share_fb_text), "Set design");
		// The post is read only once alert 6 shows it has gone through, and the same holds for
		// alert 7 after the tweet.
		Host.await(() -> WSSController.instance.queryAlertId() == 6);
		assertEquals("Set design", Graph.posts(Graph.USER_ID).getJSONObject(0).getString("message"));
		assertNotNull(Graph.photo(Graph.posts(Graph.USER_ID).getJSONObject(0).getString("id")));

		RemoteTest.key(wof, "Twitter").performClick();
		login();
		publish(console.getString(R.string.share_tw_text), "Storyboards #wss");
		Host.await(() -> WSSController.instance.queryAlertId() == 7);
		assertNotNull(host.twitter.media("wssfan", "Storyboards #wss"));
	}

	@Test
	public void theFeedListsBothSourcesNewestFirstAndItsButtonsReachTheServices() throws Exception {
		// This post by another account gives the feed an older entry to sort below the tweet.
		Graph.addPost("wssfilm", "WSS Film", "On disc tonight");
		// both services date their posts to the second: the tweet comes a second later at least
		Thread.sleep(1000);
		ActivityController<WSSActivity> controller = host.launch();
		console = controller.get();
		console.findViewById(R.id.contentstier1contentbutton).performClick();
		ListView customize = (ListView) ConsoleTest.slot(console, R.id.contentstier1fragment).getView();
		// Row 4 of the customize list opens the social feed, which starts both logins; the two
		// login() calls answer them one after the other.
		customize.performItemClick(customize, 4, 4);
		login();
		login();
		ListView feed = console.findViewById(R.id.socialmessagelist);
		// Before the tweet, the feed holds only the Facebook post.
		Host.await(() -> feed.getCount() == 1);

		View page = ConsoleTest.slot(console, R.id.contentstier1fragment).getView();
		RemoteTest.key(page, "Tweet").performClick();
		publish(console.getString(R.string.social_postvia), "Great scene #wss");
		Host.await(() -> WSSController.instance.queryAlertId() == 7);
		// the like and the check-in reach Facebook off the UI thread, then tell of it
		Dialog tweeted = ShadowAlertDialog.getLatestAlertDialog();
		RemoteTest.key(page, "Like").performClick();
		Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != tweeted);
		// The like is recorded on the wssfilm post, by the logged-in user alone.
		assertEquals(List.of(Graph.USER_ID), Graph.likes("wssfilm"));
		Dialog liked = ShadowAlertDialog.getLatestAlertDialog();
		RemoteTest.key(page, "Check in").performClick();
		Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != liked);
		// The check-in becomes the user's newest Facebook post, carrying the share text.
		assertEquals(console.getString(R.string.share_fb_text), Graph.posts(Graph.USER_ID).getJSONObject(0).getString("message"));

		// opened again, the feed holds the tweet above the older post
		controller.pause().resume();
		// After the pause and resume, the feed fills again, now with the tweet as well.
		Host.await(() -> feed.getCount() == 2);
		View row = feed.getAdapter().getView(0, null, feed);
		assertEquals("Great scene #wss", WofTest.text(row, R.id.socialitembody));
		assertEquals("WSS Fan", WofTest.text(row, R.id.socialitemheader));
		assertEquals("On disc tonight", WofTest.text(feed.getAdapter().getView(1, null, feed), R.id.socialitembody));
	}

	@Test
	public void aDisabledProviderIsLoggedOutAtTheStartAndItsShareRaisesAlert14() throws Exception {
		// This third-party list switches Facebook and Xtify off and supplies the English error
		// text to show.
		Files.writeString(new File(folder.getRoot(), "thirdparty.xml").toPath(), "<thirdparties><thirdparty name=\"facebook\" enabled=\"false\"/>"
				+ "<thirdparty name=\"xtify\" enabled=\"false\"/><error lang=\"en\" message=\"Facebook is off\"/></thirdparties>");
		// The Host's content server is stopped so that this folder can be served on the same port.
		host.content.stop();
		ContentServer list = new ContentServer(folder.getRoot(), ContentServer.PORT);
		list.start();
		try {
			// A token is set before launch, so the nulls below show that the app clears it at
			// start when Facebook is off.
			AccessToken.setCurrentAccessToken(new AccessToken("token", "app", Graph.USER_ID, List.of("publish_actions")));
			View wof = wof();
			assertFalse(SocialManager.instance.isFacebookLoggedIn());
			assertNull(AccessToken.getCurrentAccessToken());
			assertNull(XtifySDK.started());

			RemoteTest.key(wof, "Facebook").performClick();
			// The share key shows the list's error message and starts no login.
			assertEquals("Facebook is off", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertNull(shadowOf(console).peekNextStartedActivityForResult());
		} finally {
			// The replacement server is stopped even when an assertion fails, which frees the
			// port.
			list.stop();
		}
	}
}
