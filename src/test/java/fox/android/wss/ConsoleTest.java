/*
 * Robolectric tests of the console activity's layout and navigation. Each test launches through
 * the Host rule and then checks which fragment classes occupy the panel, contents-tier and options
 * slots, the widths assigned to the frames, and the controller's queried modes after button
 * presses. The static helpers slot and width are shared with the other test classes. One test runs
 * on a medium configuration where the contents fold into the panel, one restarts the activity to
 * check that a tier choice persists, and one starts the two test activities.
 */
package fox.android.wss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewAnimator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ConsoleTest {

	@Rule
	public final Host host = new Host();

	/**
	 * Returns the fragment attached to the container with that id, or null when there is none.
	 */
	static Fragment slot(FragmentActivity activity, int id) {
		return activity.getSupportFragmentManager().findFragmentById(id);
	}

	/**
	 * Reads the width in the layout params, the value the code assigned rather than a measured
	 * one, so assertions compare assigned values such as 0 or 1280.
	 */
	static int width(FragmentActivity activity, int id) {
		return activity.findViewById(id).getLayoutParams().width;
	}

	@Test
	public void theAppStartsToTheConsoleWithTheHomePanel() {
		WSSActivity console = host.launch().get();

		assertEquals(CFHome.class, slot(console, R.id.panelfragment).getClass());
		assertEquals(CFEmpty.class, slot(console, R.id.contentstier1fragment).getClass());
		assertEquals(CFOptionsMain.class, slot(console, R.id.optionsfragment).getClass());
		assertTrue(console.findViewById(R.id.homevideo).isShown());
		// At start the contents frame is collapsed to zero and the panel takes the full 1280.
		assertEquals(0, width(console, R.id.contentsframe));
		assertEquals(1280, width(console, R.id.panelframe));
		assertEquals(View.GONE, console.findViewById(R.id.contentsrevealbutton).getVisibility());
	}

	@Test
	public void theRevealAndConcealButtonsMoveThePanes() throws Exception {
		WSSActivity console = host.launch().get();
		ViewGroup home = (ViewGroup) slot(console, R.id.panelfragment).getView();
		Host.press(console.findViewById(R.id.archivesbutton));
		Host.await(() -> slot(console, R.id.panelfragment) instanceof CFArchives);
		// the view of the content left is released
		assertEquals(0, home.getChildCount());
		// side is the configured contents width. After the reveal the contents frame gets side and
		// the panel keeps the rest, 1280 - side.
		int side = Configuration.sw();

		Host.press(console.findViewById(R.id.contentsrevealbutton));
		assertEquals(side, width(console, R.id.contentsframe));
		assertEquals(1280 - side, width(console, R.id.panelframe));
		assertEquals(0, console.findViewById(R.id.cpo).getScrollX());

		Host.press(console.findViewById(R.id.optionsrevealbutton));
		// The mode values traced here are 2 after revealing options, 1 after concealing them, 0
		// after revealing contents, and 1 again after the header's Hide.
		assertEquals(2, WSSController.instance.queryMode());

		Host.press(console.findViewById(R.id.optionsconcealbutton));
		assertEquals(1280, width(console, R.id.panelframe));
		assertEquals(0, width(console, R.id.optionsframe));
		assertEquals(1, WSSController.instance.queryMode());

		// the contents' Hide, in the header
		Host.press(console.findViewById(R.id.contentsrevealbutton));
		assertEquals(0, WSSController.instance.queryMode());
		// Hide is reached as the fourth child of the contents header, so reordering that header
		// breaks this lookup.
		Host.press(((ViewGroup) console.findViewById(R.id.contentsheader)).getChildAt(3));
		assertEquals(0, width(console, R.id.contentsframe));
		assertEquals(1, WSSController.instance.queryMode());
	}

	/** the back button of a content that the panel shows inside contents_ms */
	private static View msback(WSSActivity console) {
		// Relies on the back button being the first child of the panel fragment's root view.
		return ((ViewGroup) slot(console, R.id.panelfragment).getView()).getChildAt(0);
	}

	@Test
	@Config(qualifiers = "w960dp-h600dp-land")
	public void onAMediumScreenThePagesThatFoldTheContentsHaveAShownWayBack() throws Exception {
		WSSActivity console = host.launch().get();
		Host.await(() -> WSSController.instance.queryPlaybackStatus().fresh());
		Host.press(console.findViewById(R.id.archivesbutton));
		Host.await(() -> slot(console, R.id.panelfragment) instanceof CFArchives);
		// On this size the pick list sits in the contents tier and its rows are pressed by index:
		// 2 opens options, 0 twice reaches the home, and 4 opens favorites.
		ListView pick = (ListView) slot(console, R.id.contentstier1fragment).getView();

		// options, then back
		Host.press(pick, 2);
		assertEquals(CFOptionsMain.class, slot(console, R.id.panelfragment).getClass());
		Host.press(msback(console));
		assertEquals(CFArchives.class, slot(console, R.id.panelfragment).getClass());

		// an archive event, its feature full screen, then back
		shadowOf(Looper.getMainLooper()).idle();
		// The looper was idled just before this, so the animator's current view is the map before
		// it is tapped.
		View map = ((ViewAnimator) console.findViewById(R.id.archiveviewanimator)).getCurrentView();
		ArchivesTest.tap(map, 640, 160);
		// These are the same two taps as in the archive event test: (640, 160) and then 130 lower,
		// which together select an archive event.
		ArchivesTest.tap(map, 640, 160 + 130);
		assertEquals(CFWof.class, slot(console, R.id.panelfragment).getClass());
		// Tapping the main pane opens its feature full screen, and back from there returns to
		// CFWof rather than to the home.
		WofTest.tap(console.findViewById(R.id.wofapaneview));
		assertEquals(CFFullScreenFeature.class, slot(console, R.id.panelfragment).getClass());
		Host.press(console.findViewById(R.id.contentsbackbutton));
		assertEquals(CFWof.class, slot(console, R.id.panelfragment).getClass());

		// sync with movie from the home, the favorites, then back
		Host.press(pick, 0);
		Host.press(pick, 0);
		assertEquals(CFHome.class, slot(console, R.id.panelfragment).getClass());
		Host.press(console.findViewById(R.id.secondscreenbutton));
		// The second-screen button swaps the panel to CFWof later, hence the wait before row 4 is
		// pressed.
		Host.await(() -> slot(console, R.id.panelfragment) instanceof CFWof);
		Host.press(pick, 4);
		assertEquals(CFFavorites.class, slot(console, R.id.panelfragment).getClass());
		Host.press(console.findViewById(R.id.contentsbackbutton));
		assertEquals(CFWof.class, slot(console, R.id.panelfragment).getClass());
	}

	@Test
	public void aContentButtonPutsItsContentIntoATierAndTheStateSurvivesARestart() {
		// The controller is kept so that the activity can later be destroyed to simulate a
		// restart.
		ActivityController<WSSActivity> controller = host.launch();
		WSSActivity console = controller.get();
		Button tier1 = console.findViewById(R.id.contentstier1contentbutton);

		tier1.performClick();
		assertEquals(CFCustomize.class, slot(console, R.id.contentstier1fragment).getClass());
		ListView customize = (ListView) slot(console, R.id.contentstier1fragment).getView();
		// Row 2 of the customize list puts CFDiscourse into tier 1. The tier button takes its
		// title, and tier 1 gets weight 1 while tier 2 gets 0.
		customize.performItemClick(customize, 2, 2);

		assertEquals(CFDiscourse.class, slot(console, R.id.contentstier1fragment).getClass());
		assertEquals("Discourse", tier1.getText().toString());
		assertEquals(1f, ((LinearLayout.LayoutParams) console.findViewById(R.id.contentstier1frame).getLayoutParams()).weight, 0f);
		assertEquals(0f, ((LinearLayout.LayoutParams) console.findViewById(R.id.contentstier2frame).getLayoutParams()).weight, 0f);

		// Destroying the activity and reopening the controller singleton with the application
		// stand in for a restart; the next launched activity must show CFDiscourse again.
		controller.pause().stop().destroy();
		WSSController.instance.open(RuntimeEnvironment.getApplication());
		assertEquals(CFDiscourse.class, slot(host.launch().get(), R.id.contentstier1fragment).getClass());
	}

	@Test
	public void theTwoTestActivitiesShowTheirLayouts() {
		// setup drives the activity through create, start and resume and makes it visible, so
		// isShown checks a view that is attached and laid out.
		assertTrue(Robolectric.buildActivity(Tester.class).setup().get().findViewById(R.id.tester).isShown());
		ActivityController<FTester> ftester = Robolectric.buildActivity(FTester.class).setup();
		assertEquals(CFHome.class, slot(ftester.get(), R.id.ftesterfragment).getClass());
		// its home view would stay on the app's bus, which outlives the test
		ftester.pause().stop().destroy();
	}
}
