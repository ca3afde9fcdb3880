/*
 * Robolectric tests of the options pane and the customize lists. options() launches the console,
 * puts it in mode 2 on the archives, reveals the options and records every action code sent, and
 * item() reaches the main page's rows by position. The tests click rows and check the controller's
 * queries, the recorded codes, the options slot's fragment and the event list filtered by the
 * options.
 */
package fox.android.wss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import fox.android.wss.cmd.CContent;
import fox.android.wss.models.WSSEventManager;
import fox.android.wss.models.WSSEventManagerTest;

import jargon.android.x.Actions;
import jargon.android.x.Circumstance;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OptionsTest {

	@Rule
	public final Host host = new Host();

	/**
	 * Filled by the listener options() registers; JUnit builds a new test object for each test, so
	 * the list starts empty.
	 */
	private final List<Integer> codes = new ArrayList<Integer>();

	/** the app started, on the archives (where the panel offers the options), with the options pane revealed */
	private WSSActivity options() {
		WSSActivity console = host.launch().get();
		Actions.register(console, codes::add);
		WSSController.instance.requestConsoleMode(2);
		WSSController.instance.requestContent("panel", (Class<Content>) (Class<?>) CFArchives.class);
		console.findViewById(R.id.optionsrevealbutton).performClick();
		assertEquals(2, WSSController.instance.queryMode());
		assertEquals(CFOptionsMain.class, ConsoleTest.slot(console, R.id.optionsfragment).getClass());
		return console;
	}

	/** a row of the main page: 0 autoplay, 1 filters, 2 social, 3 sync settings, 4 download all, 5 help */
	private static View item(WSSActivity console, int row) {
		View page = console.findViewById(R.id.optionsfragment);
		return ((ViewGroup) page.findViewById(R.id.optionsautocheck).getParent().getParent()).getChildAt(row);
	}

	@Test
	public void theOptionsPageItemsDoWhatTheControllerOffersAndTheHeaderReturnsToTheMainPage() {
		WSSActivity console = options();
		View header = console.findViewById(R.id.optionsheaderbutton);

		// Autoplay starts on: the first click turns it off and the second back on.
		item(console, 0).performClick();
		assertFalse(WSSController.instance.queryAutoPlay());
		item(console, 0).performClick();
		assertTrue(WSSController.instance.queryAutoPlay());

		item(console, 4).performClick();
		item(console, 5).performClick();
		assertTrue(codes.contains(3061));
		assertTrue(codes.contains(3048));
		// The help row sends its code and leaves help id 0.
		assertEquals(0, WSSController.instance.queryHelpId());

		// sync settings, then manual sync: an empty code requests nothing, a code starts manual sync
		item(console, 3).performClick();
		console.findViewById(R.id.options_manualbutton).performClick();
		// With an empty code, go leaves manual mode off.
		console.findViewById(R.id.manualsyncgo).performClick();
		assertFalse(WSSController.instance.queryManualMode());
		((TextView) console.findViewById(R.id.manualsynccode)).setText("5");
		console.findViewById(R.id.manualsyncgo).performClick();
		assertTrue(WSSController.instance.queryManualMode());
		assertEquals(5, WSSController.instance.queryManualSyncCode());
		assertTrue(console.findViewById(R.id.synclist).isShown());
		// The header leaves the sync settings subpage for the main page, where row 3 shows again.
		header.performClick();
		assertTrue(item(console, 3).isShown());

		// a subpage goes only over the main page
		item(console, 1).performClick();
		assertEquals(CFOptionsFilters.class, ConsoleTest.slot(console, R.id.optionsfragment).getClass());
		// A content command aimed at the options slot is ignored while a subpage is open: the
		// filters stay.
		new CContent().invoke(new Circumstance(0, "container=options;content=fox.android.wss.CFOptionsSocial", 0));
		assertEquals(CFOptionsFilters.class, ConsoleTest.slot(console, R.id.optionsfragment).getClass());
		header.performClick();
		item(console, 2).performClick();
		assertEquals(CFOptionsSocial.class, ConsoleTest.slot(console, R.id.optionsfragment).getClass());
	}

	@Test
	public void aFilterTurnedOffHidesItsEventsFromTheSecondScreenListUntilTurnedOnAgain() {
		WSSActivity console = options();
		item(console, 1).performClick();
		ListView filters = console.findViewById(R.id.filterlist);
		// Cleared so only the toggle's own code remains, exactly [3033].
		codes.clear();

		// The list itself is passed as the clicked view; position 1 is the cat_previz filter.
		filters.performItemClick(filters, 1, 1);
		assertEquals(Boolean.FALSE, WSSController.instance.queryFilter("cat_previz"));
		assertEquals(List.of(3033), codes);
		// Mode 1 and unlocked, so the event manager lists the current events.
		WSSController.instance.requestConsoleMode(1);
		WSSController.instance.setLocked(false);
		// Seven of nine events remain: ids 2 and 6 are hidden by the filter.
		assertEquals(List.of(1, 3, 4, 5, 7, 8, 9), WSSEventManagerTest.ids(WSSEventManager.instance.getCurrentEvents()));
		// Idling rebinds the rows, so the checkbox shows the new state.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(((android.widget.Checkable) filters.getChildAt(1).findViewById(R.id.filtercheck)).isChecked());

		filters.performItemClick(filters, 1, 1);
		// Clicking the row again turns the filter on and brings back all 9 events.
		assertEquals(9, WSSEventManager.instance.getCurrentEvents().size());
	}

	@Test
	public void theDiscourseAndMyLibraryPagesOpenFromTheCustomizeList() throws Exception {
		WSSActivity console = host.launch().get();
		Button tier1 = console.findViewById(R.id.contentstier1contentbutton);
		Button tier2 = console.findViewById(R.id.contentstier2contentbutton);

		tier1.performClick();
		ListView customize = (ListView) ConsoleTest.slot(console, R.id.contentstier1fragment).getView();
		// Row 3 of the tier 1 customize list opens My Library and renames the tier button.
		customize.performItemClick(customize, 3, 3);
		assertEquals(CFMyLibrary.class, ConsoleTest.slot(console, R.id.contentstier1fragment).getClass());
		assertEquals("My Library", tier1.getText().toString());
		assertTrue(console.findViewById(R.id.mylibrary).isShown());

		tier2.performClick();
		customize = (ListView) ConsoleTest.slot(console, R.id.contentstier2fragment).getView();
		// Row 2 of the tier 2 customize list opens the discourse page.
		customize.performItemClick(customize, 2, 2);
		assertEquals(CFDiscourse.class, ConsoleTest.slot(console, R.id.contentstier2fragment).getClass());
		assertTrue(console.findViewById(R.id.discource_title).isShown());
		String url = shadowOf((WebView) console.findViewById(R.id.discourse_content)).getLastLoadedUrl();
		assertEquals("file:///android_asset/discourse/index.html", url);
		// open throws if the asset is missing, so the loaded URL names a file the app really
		// packages.
		console.getAssets().open(url.substring("file:///android_asset/".length())).close();
	}
}
