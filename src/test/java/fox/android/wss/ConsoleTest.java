package fox.android.wss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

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

	static Fragment slot(FragmentActivity activity, int id) {
		return activity.getSupportFragmentManager().findFragmentById(id);
	}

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
		assertEquals(0, width(console, R.id.contentsframe));
		assertEquals(1280, width(console, R.id.panelframe));
		assertEquals(View.GONE, console.findViewById(R.id.contentsrevealbutton).getVisibility());
	}

	@Test
	public void theRevealAndConcealButtonsMoveThePanes() {
		WSSActivity console = host.launch().get();
		WSSController.instance.requestConsoleMode(2);
		WSSController.instance.requestContent("panel", (Class<Content>) (Class<?>) CFArchives.class);
		int side = Configuration.sw();
		assertEquals(View.VISIBLE, console.findViewById(R.id.contentsrevealbutton).getVisibility());

		console.findViewById(R.id.contentsrevealbutton).performClick();
		assertEquals(side, width(console, R.id.contentsframe));
		assertEquals(1280 - side, width(console, R.id.panelframe));
		assertEquals(0, console.findViewById(R.id.cpo).getScrollX());

		console.findViewById(R.id.optionsrevealbutton).performClick();
		assertEquals(2, WSSController.instance.queryMode());
		assertEquals(View.VISIBLE, console.findViewById(R.id.optionsconcealbutton).getVisibility());

		console.findViewById(R.id.optionsconcealbutton).performClick();
		assertEquals(1280, width(console, R.id.panelframe));
		assertEquals(0, width(console, R.id.optionsframe));
		assertEquals(1, WSSController.instance.queryMode());
	}

	@Test
	public void aContentButtonPutsItsContentIntoATierAndTheStateSurvivesARestart() {
		ActivityController<WSSActivity> controller = host.launch();
		WSSActivity console = controller.get();
		Button tier1 = console.findViewById(R.id.contentstier1contentbutton);

		tier1.performClick();
		assertEquals(CFCustomize.class, slot(console, R.id.contentstier1fragment).getClass());
		ListView customize = (ListView) slot(console, R.id.contentstier1fragment).getView();
		customize.performItemClick(customize, 2, 2);

		assertEquals(CFDiscourse.class, slot(console, R.id.contentstier1fragment).getClass());
		assertEquals("Discourse", tier1.getText().toString());
		assertEquals(1f, ((LinearLayout.LayoutParams) console.findViewById(R.id.contentstier1frame).getLayoutParams()).weight, 0f);
		assertEquals(0f, ((LinearLayout.LayoutParams) console.findViewById(R.id.contentstier2frame).getLayoutParams()).weight, 0f);

		controller.pause().stop().destroy();
		WSSController.instance.open(RuntimeEnvironment.getApplication());
		assertEquals(CFDiscourse.class, slot(host.launch().get(), R.id.contentstier1fragment).getClass());
	}

	@Test
	public void theTwoTestActivitiesShowTheirLayouts() {
		assertTrue(Robolectric.buildActivity(Tester.class).setup().get().findViewById(R.id.tester).isShown());
		ActivityController<FTester> ftester = Robolectric.buildActivity(FTester.class).setup();
		assertEquals(CFHome.class, slot(ftester.get(), R.id.ftesterfragment).getClass());
		// its home view would stay on the app's bus, which outlives the test
		ftester.pause().stop().destroy();
	}
}
