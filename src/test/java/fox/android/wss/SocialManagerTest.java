/*
 * Drives SocialManager's Twitter and Facebook flows from a bare Activity, with the Host rule
 * serving what the app talks to. Each test starts a login or a post, plays the login screen the
 * app opened, and passes that screen's result to SocialManager.onActivityResult itself, because
 * the plain Activity has no code to forward it. The posts are then checked where they landed:
 * host.twitter for tweets and Graph for Facebook. The singleton is opened on a new activity before
 * every test and closed after it, so no test sees another's activity.
 */
package fox.android.wss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.facebook.FacebookActivity;
import com.facebook.Graph;

import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.net.URL;
import java.util.List;

import jargon.android.social.ATwitterAuthActivity;
import jargon.android.social.Twitterer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SocialManagerTest {

	@Rule
	public final Host host = new Host();
	private Activity activity;

	@Before
	public void open() throws Exception {
		// setup() takes the activity through create, start and resume, so SocialManager is given a
		// running activity.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SocialManager.instance.open(activity);
	}

	@After
	public void close() {
		SocialManager.instance.close();
	}

	/** the Twitter login the app opened, answered on the authorize page */
	private void authorize() throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		// The Twitter login is polled for here, unlike the Facebook one, which is read straight
		// after the call.
		Host.await(() -> shadow.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(Twitterer.TWITTER_REQUESTCODE, started.requestCode);

		ActivityController<ATwitterAuthActivity> auth = Robolectric.buildActivity(ATwitterAuthActivity.class, started.intent).setup();
		WebView webview = auth.get().findViewById(R.id.webview);
		// With redirects off, the authorize page answers with its callback in the Location header
		// instead of following it.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webview).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		// The web view's client must claim the callback URL and finish the auth activity, leaving
		// a result to pass on.
		assertTrue(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, callback));
		ShadowActivity authshadow = shadowOf(auth.get());
		assertTrue(auth.get().isFinishing());
		Intent result = authshadow.getResultIntent();

		// This hand-off is the only route by which the login result reaches SocialManager in these
		// tests.
		SocialManager.instance.onActivityResult(started.requestCode, authshadow.getResultCode(), result);
	}

	@Test
	public void twitterLoginCompletesThroughTheAuthPageCallbackThenATweetWithAPictureIsPosted() throws Exception {
		SocialManager.instance.twitterLogin();
		authorize();
		Host.await(() -> SocialManager.instance.isTwitterLoggedIn());
		assertEquals("wssfan", SocialManager.instance.getTwitterUserInfo().getString("userusername"));

		// Three arbitrary bytes are enough, because the check below only compares them with what
		// host.twitter stored for this tweet.
		byte[] picture = { 1, 2, 3 };
		SocialManager.instance.postToTwitter("Storyboards #wss", picture);

		// The test waits for alert id 7 as its sign that the post has finished before it reads the
		// results.
		Host.await(() -> WSSController.instance.queryAlertId() == 7);
		assertEquals("Storyboards #wss", host.twitter.posted("wssfan").get(0));
		assertArrayEquals(picture, host.twitter.media("wssfan", "Storyboards #wss"));
		// The user's timeline, read synchronously, now holds exactly this one tweet.
		assertEquals(1, SocialManager.instance.getTwitterPostsSync("wssfan", 10).size());
	}

	@Test
	public void aTweetMadeLoggedOutLogsInThenIsPosted() throws Exception {
		SocialManager.instance.postToTwitter("Great scene #wss");
		authorize();
		Host.await(() -> WSSController.instance.queryAlertId() == 7);
		assertEquals(List.of("Great scene #wss"), host.twitter.posted("wssfan"));
	}

	@Test
	public void aFacebookPhotoPostMadeLoggedOutLogsInThenReachesTheGraph() throws Exception {
		Graph.reset();
		byte[] png = Files.readAllBytes(Paths.get("stubs/content/avatar.png"));
		SocialManager.instance.postToFacebook("Set design", png);
		// This is read with no wait, so the Facebook login is already queued when postToFacebook
		// returns.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		ShadowActivity login = shadowOf(Robolectric.buildActivity(FacebookActivity.class, started.intent).setup().get());

		SocialManager.instance.onActivityResult(started.requestCode, login.getResultCode(), login.getResultIntent());

		// Alert id 6 is awaited after the Facebook post, just as 7 is after a tweet.
		Host.await(() -> WSSController.instance.queryAlertId() == 6);
		assertTrue(SocialManager.instance.isFacebookLoggedIn());
		assertEquals(1, Graph.posts(Graph.USER_ID).length());
		JSONObject post = Graph.posts(Graph.USER_ID).getJSONObject(0);
		assertEquals("Set design", post.getString("message"));
		assertTrue(Graph.photo(post.getString("id")) != null);
	}
}
