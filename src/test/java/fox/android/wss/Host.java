/*
 * A JUnit rule that surrounds each test. before starts a disc player, a content server and a
 * Twitter API on this machine, publishes the player's port as talk.port and gives the device Wi-Fi
 * only. after destroys every activity launch() built and stops the servers. The static helpers let
 * tests wait on the app's threads while running main-looper work, press only views a user could
 * see, and rebuild the device's networks.
 */
package fox.android.wss;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import contentserver.ContentServer;

import discplayer.DiscPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import twitterapi.TwitterApi;

/**
 * The host around the app in the tests and the launch: the device's networks, the stand-ins of
 * the disc player and the servers on this machine, waiting for the app's threads, and the start of
 * the launcher activity.
 */
public class Host extends ExternalResource {

	/**
	 * before() reads this player's port only after start().
	 */
	public final DiscPlayer player = new DiscPlayer(0);
	/**
	 * Serves files under stubs/content, relative to the working directory.
	 */
	public final ContentServer content = new ContentServer(new File("stubs/content"), ContentServer.PORT);
	public final TwitterApi twitter = new TwitterApi(TwitterApi.PORT);

	@Override
	protected void before() throws Exception {
		player.start();
		// Set in before(), so it is in place before any test body can call launch().
		System.setProperty("talk.port", "" + player.getPort());
		content.start();
		twitter.start();
		// Wi-Fi only by default; a test wanting other networks calls network again before
		// launching.
		network(true, false);
	}

	@Override
	protected void after() {
		// A test may already have destroyed an activity itself, so only live ones go through
		// pause, stop and destroy.
		for (ActivityController<WSSActivity> controller : launched)
			if (!controller.get().isDestroyed())
				controller.pause().stop().destroy();
		twitter.stop();
		content.stop();
		player.stop();
	}

	/**
	 * Every controller built by launch(), kept so after() can tear it down.
	 */
	private final List<ActivityController<WSSActivity>> launched = new ArrayList<ActivityController<WSSActivity>>();

	/** the launcher activity, created, started and resumed; destroyed after the test */
	public ActivityController<WSSActivity> launch() {
		// setup() creates, starts and resumes the activity in one step.
		ActivityController<WSSActivity> controller = Robolectric.buildActivity(WSSActivity.class).setup();
		launched.add(controller);
		return controller;
	}

	/** idles the UI thread until the condition holds, for 20 s at most */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 400 rounds of 50 ms, 20 s in all. Sleeping lets the app's other threads
		// progress, and idling runs what they posted to the main thread. If time runs out the
		// final assertion fails the test.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** presses a control as a user does: only one that is shown and has a size on the screen */
	public static void press(View view) {
		shown(view).performClick();
	}

	/** presses a row of a list, shown as above */
	public static void press(ListView list, int row) {
		shadowOf(Looper.getMainLooper()).idle();
		// Child views are indexed from the first visible row: row 7 with row 5 at the top is child
		// 2. Idling first lays the list out.
		list.performItemClick(shown(list.getChildAt(row - list.getFirstVisiblePosition())), row, list.getItemIdAtPosition(row));
	}

	/** the view, once the screen is laid out, if it is shown and has a size */
	private static View shown(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		// A view that is hidden or has zero width or height fails the test instead of being
		// clicked.
		assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
		return view;
	}

	/** a device with a Wi-Fi and a mobile network, each connected or not, named as a device names them */
	public static void network(boolean wifi, boolean mobile) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager shadow = shadowOf(cm);
		// Old networks are dropped so each call describes the whole device.
		shadow.clearAllNetworks();
		NetworkInfo wifiinfo = info(ConnectivityManager.TYPE_WIFI, "WIFI", wifi);
		// first: a null active network clears the shadow's networks
		shadow.setActiveNetworkInfo(wifi ? wifiinfo : null);
		shadow.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiinfo);
		// The mobile network is set even when disconnected, so the app sees it as present but not
		// connected.
		shadow.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, "MOBILE", mobile));
	}

	private static NetworkInfo info(int type, String name, boolean connected) {
		// Detailed state and state both follow connected; subtype 0, and the network is marked
		// available.
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// Set by reflection so getTypeName reports the name passed in.
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}
}
