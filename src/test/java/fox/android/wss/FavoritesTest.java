/*
 * Robolectric tests of the favorites screen on a medium landscape configuration unless a test
 * overrides it. Helpers bookmark events through the controller, open the favorites list from the
 * pick list, read the row titles and tap the row buttons. The tests cover listing, sorting and
 * sidebar filtering, scene favorites, and saving and deleting stored files. They also cover
 * opening rows full screen depending on network state, the download-all popup with resume and
 * delete-all, repeated fetches of one content, and the one-time download offer on the first
 * archives visit. Waits guard every check that follows an asynchronous list or storage update.
 */
package fox.android.wss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fox.android.wss.models.ContentReference;
import fox.android.wss.models.FSSEContent;
import fox.android.wss.models.FSSEContentManager;
import fox.android.wss.models.Favorite;
import fox.android.wss.models.StorageManager;
import fox.android.wss.models.Store;
import fox.android.wss.models.WSSEvent;
import fox.android.wss.models.WSSEventManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class FavoritesTest {

	@Rule
	public final Host host = new Host();

	/** bookmarks an event as the wof screen does */
	static Favorite bookmark(int eventid) {
		WSSEvent event = WSSEventManager.instance.getEvent(eventid);
		FSSEContent content = FSSEContentManager.instance.getContent(event);
		// The favorite's key is the event id as a string, which getFavorite("2") later looks up.
		// An event without content gets an empty content path.
		Favorite favorite = new Favorite("" + event.id, content != null ? content.fullpath() : "");
		favorite.setEventID(event.id);
		favorite.setType(event.type);
		favorite.setTitle(event.name);
		favorite.setThumb("ss_thumbs/" + event.contentid + ".jpg");
		favorite.setCategory(event.category);
		favorite.setSaveable(true);
		// The size comes from the length of the content reference; the first test expects it to
		// show as 0.0 MB.
		favorite.setSize(ContentReference.getLength(favorite.contentreference));
		// Hands the favorite to the controller, and the favorites list then shows it.
		WSSController.instance.requestFavorite(favorite);
		return favorite;
	}

	/** opens favorites from the pick list, as a user of a medium screen does */
	static ListView favorites(WSSActivity console) throws Exception {
		// Revealing the contents puts the pick list into tier 1. Waiting for five rows makes sure
		// row 4, favorites, exists before it is clicked.
		console.findViewById(R.id.contentsrevealbutton).performClick();
		ListView pick = (ListView) ConsoleTest.slot(console, R.id.contentstier1fragment).getView();
		Host.await(() -> pick.getChildCount() == 5);
		pick.performItemClick(pick.getChildAt(4), 4, 4);
		ListView list = console.findViewById(R.id.favelist);
		// Waits until every adapter row has a child view, because titles reads only laid-out
		// children.
		Host.await(() -> list.getChildCount() == list.getCount());
		return list;
	}

	/**
	 * Collects titles from the child views in display order rather than from the adapter, so only
	 * rows that are laid out are counted.
	 */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.fave_title)).getText().toString());
		return titles;
	}

	/**
	 * Depth-first search that clicks every TextView whose text matches exactly. Several matches
	 * are all clicked, and a non-TextView leaf is ignored.
	 */
	static void click(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			view.performClick();
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				click(((ViewGroup) view).getChildAt(i), text);
	}

	/** a finger on a row's button, then its click: the row records its favorite on the touch */
	static void tap(ListView list, int row, int button) {
		View view = list.getChildAt(row).findViewById(button);
		// The point (1, 1) only has to fall inside the button. No up event follows the down; the
		// click is performed directly.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.performClick();
	}

	static AlertDialog alert() {
		// Returns the most recent alert dialog Robolectric recorded, which may be an older,
		// dismissed one or null.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void bookmarkedEventsAreListedFilteredBySidebarSortedAndBackReturns() throws Exception {
		WSSActivity console = host.launch().get();
		// The initial list keeps the bookmark order, events 4, 2 and 3, as the first titles
		// assertion shows.
		bookmark(4);
		bookmark(2);
		bookmark(3);
		ListView list = favorites(console);
		assertEquals(CFFavoritesSidebar.class, ConsoleTest.slot(console, R.id.contentstier1fragment).getClass());
		assertEquals(List.of("The temple", "Opening previz", "Storyboards: the bomb"), titles(list));
		assertEquals("0.0 MB", ((TextView) list.getChildAt(0).findViewById(R.id.fave_size)).getText().toString());
		assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.fave_icon)).getDrawable() != null);
		assertTrue(((TextView) console.findViewById(R.id.favetotalsize)).getText().toString().endsWith(" MB used"));
		assertTrue(((TextView) console.findViewById(R.id.faveavailable)).getText().toString().endsWith(" MB available"));

		View panel = ConsoleTest.slot(console, R.id.panelfragment).getView();
		// The sort controls are found by their text. Name order is alphabetical, and size order
		// puts the storyboards item first.
		click(panel, "Sort by name");
		Host.await(() -> titles(list).equals(List.of("Opening previz", "Storyboards: the bomb", "The temple")));
		click(panel, "Sort by size");
		Host.await(() -> titles(list).equals(List.of("Storyboards: the bomb", "Opening previz", "The temple")));

		ListView sidebar = (ListView) ConsoleTest.slot(console, R.id.contentstier1fragment).getView();
		Host.await(() -> sidebar.getChildCount() == 3);
		View storyboards = sidebar.getChildAt(1);
		assertEquals("Storyboards", ((TextView) storyboards).getText().toString());
		// Sidebar row 1 is the Storyboards category. Clicking it filters the list to that one
		// favorite, and clicking it again restores all three.
		sidebar.performItemClick(storyboards, 1, 1);
		Host.await(() -> titles(list).equals(List.of("Storyboards: the bomb")));
		sidebar.performItemClick(storyboards, 1, 1);
		Host.await(() -> titles(list).size() == 3);
		// another category after one: only the later row stays selected
		Host.press(sidebar, 0);
		Host.press(sidebar, 1);
		// Row 0 is pressed before row 1, so only row 1 stays selected and the list shows only its
		// category.
		assertFalse(sidebar.getChildAt(0).isSelected());
		assertTrue(storyboards.isSelected());
		Host.await(() -> titles(list).equals(List.of("Storyboards: the bomb")));

		// Back from favorites restores the home in the panel and the pick list in tier 1.
		console.findViewById(R.id.contentsbackbutton).performClick();
		assertEquals(CFHome.class, ConsoleTest.slot(console, R.id.panelfragment).getClass());
		assertEquals(CFPick.class, ConsoleTest.slot(console, R.id.contentstier1fragment).getClass());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land")
	public void onALargeScreenMyLibraryOpensFavoritesTiersStayAndBackReturnsToTheHome() throws Exception {
		WSSActivity console = host.launch().get();
		bookmark(2);
		console.findViewById(R.id.contentstier1contentbutton).performClick();
		ListView customize = (ListView) ConsoleTest.slot(console, R.id.contentstier1fragment).getView();
		// On the large size, customize row 3 loads a tier view whose favorites-tagged control
		// opens CFFavorites in the panel.
		customize.performItemClick(customize, 3, 3);
		ConsoleTest.slot(console, R.id.contentstier1fragment).getView().findViewWithTag("favorites").performClick();
		assertEquals(CFFavorites.class, ConsoleTest.slot(console, R.id.panelfragment).getClass());
		ListView list = console.findViewById(R.id.favelist);
		Host.await(() -> titles(list).equals(List.of("Opening previz")));

		// Pressing the tier button again now shows CFMyLibrary instead of the customize list seen
		// the first time.
		console.findViewById(R.id.contentstier1contentbutton).performClick();
		assertEquals(CFMyLibrary.class, ConsoleTest.slot(console, R.id.contentstier1fragment).getClass());

		console.findViewById(R.id.contentsbackbutton).performClick();
		assertEquals(CFHome.class, ConsoleTest.slot(console, R.id.panelfragment).getClass());
		// Going back to the home empties tier 1 again, to CFEmpty.
		assertEquals(CFEmpty.class, ConsoleTest.slot(console, R.id.contentstier1fragment).getClass());
	}

	@Test
	public void aSceneFavoriteShowsItsSceneNameAndItsOwnButtons() throws Exception {
		WSSActivity console = host.launch().get();
		bookmark(2);
		bookmark(7);
		ListView list = favorites(console);
		// The scene favorite is found by its title because its row position is not fixed.
		int row = titles(list).indexOf("Silver Samurai");
		assertEquals(View.VISIBLE, list.getChildAt(row).findViewById(R.id.fave_save_file).getVisibility());
		assertEquals(View.GONE, list.getChildAt(row).findViewById(R.id.fave_delete_file).getVisibility());

		// Removing the scene favorite leaves only event 2's favorite in the list.
		tap(list, row, R.id.fave_remove_favorite);
		Host.await(() -> titles(list).equals(List.of("Opening previz")));
	}

	@Test
	public void saveThenConfirmedDeleteStoresAndRemovesTheFileAndRemoveDropsTheFavorite() throws Exception {
		WSSActivity console = host.launch().get();
		// Two favorites are kept so that the test can tell which one the saved file ends up
		// attached to.
		Favorite favorite = bookmark(2), other = bookmark(3);
		ListView list = favorites(console);

		// a finger on another row while the save runs leaves the file with the favorite it was saved for
		tap(list, 0, R.id.fave_save_file);
		// Only a down on row 1's save button, with no click, while row 0's save is still running.
		list.getChildAt(1).findViewById(R.id.fave_save_file).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The store id appears once the save finishes, and the other favorite must still have
		// none.
		Host.await(() -> favorite.getStoreID() != null);
		assertNull(other.getStoreID());
		File file = StorageManager.instance.fetch(favorite.getStoreID()).getFile();
		assertTrue(file.exists());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.fave_delete_file).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.fave_save_file).getVisibility());

		// Delete asks first: the file stays until the alert's positive button is clicked, and then
		// the store id is cleared as well.
		tap(list, 0, R.id.fave_delete_file);
		assertTrue(file.exists());
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(() -> !file.exists());
		assertNull(favorite.getStoreID());
		// Once the file is deleted the row offers save again.
		Host.await(() -> list.getChildAt(0).findViewById(R.id.fave_save_file).getVisibility() == View.VISIBLE);

		// Removing drops the row from the list and the favorite from the controller's lookup by
		// its key.
		tap(list, 0, R.id.fave_remove_favorite);
		Host.await(() -> list.getChildCount() == 1);
		assertNull(WSSController.instance.getFavorite("2"));
	}

	@Test
	public void aRowOpensFullScreenOnlineOrSavedAndOtherwiseAlertsAsASaveThatFailsDoes() throws Exception {
		WSSActivity console = host.launch().get();
		bookmark(2);
		bookmark(1);
		ListView list = favorites(console);

		// Rows follow bookmark order, so row 1 is event 1. Its save brings up the connection
		// alert, the same alert a failed save shows.
		tap(list, 1, R.id.fave_save_file);
		Host.await(() -> alert() != null && alert().isShowing());
		assertEquals(console.getString(R.string.alert_connection_header), shadowOf(alert()).getTitle().toString());
		alert().dismiss();

		// After Host.network(false, false), saving row 0 shows the internet alert and a row click
		// does not enter full-screen mode.
		Host.network(false, false);
		tap(list, 0, R.id.fave_save_file);
		assertEquals(console.getString(R.string.alert_internet_header), shadowOf(alert()).getTitle().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertFalse(WSSController.instance.queryFullScreenMode());

		// the full-screen panel is another job's: this checks the request, which the console then serves
		jargon.android.x.Actions.unregister(console, console);
		Host.network(true, false);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// With Host.network(true, false), a row click records a full-screen request for event 2,
		// with CFFavorites as its source and sync off.
		assertTrue(WSSController.instance.queryFullScreenMode());
		assertEquals(2, WSSController.instance.queryFullScreenFeature().id);
		assertEquals(CFFavorites.class, WSSController.instance.queryFullScreenSource());
		assertFalse(WSSController.instance.isSync());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land")
	public void downloadAllStoresEveryContentResumesAfterAPartOfThemAndDeleteAllRemovesThem() throws Exception {
		WSSActivity console = host.launch().get();
		List<FSSEContent> contents = FSSEContentManager.instance.getContents();
		// Storing the first content under e002 as a part first makes the popup open in its resume
		// state: start hidden, resume visible.
		StorageManager.instance.store("e002", new ContentReference(contents.get(0).fullpath()), "part", null);
		Host.await(() -> StorageManager.instance.find(new ContentReference(contents.get(0).fullpath())) != null);

		click(ConsoleTest.slot(console, R.id.optionsfragment).getView(), "Download all");
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		View start = popup.findViewById(R.id.da_start_btn), resume = popup.findViewById(R.id.da_resume_btn);
		TextView cancel = popup.findViewById(R.id.da_cancel_btn);
		ProgressBar progress = popup.findViewById(R.id.da_progress);
		Host.await(() -> start.getVisibility() == View.INVISIBLE);
		assertEquals(View.VISIBLE, resume.getVisibility());

		// While downloading, the cancel button reads as pause. At 100 percent both cancel and
		// resume are hidden, and every content has a stored file.
		resume.performClick();
		assertEquals(View.VISIBLE, cancel.getVisibility());
		assertEquals(console.getString(R.string.downloadall_pause), cancel.getText().toString());
		Host.await(() -> progress.getProgress() == 100 && cancel.getVisibility() == View.INVISIBLE);
		for (FSSEContent content : contents)
			assertTrue(StorageManager.instance.find(new ContentReference(content.fullpath())).exists());
		assertEquals(View.INVISIBLE, resume.getVisibility());

		// Delete all needs the alert's confirmation. Afterwards no content is found, start shows
		// again and the progress is back at 0.
		popup.findViewById(R.id.da_delete_btn).performClick();
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(() -> start.getVisibility() == View.VISIBLE);
		for (FSSEContent content : contents)
			assertNull(StorageManager.instance.find(new ContentReference(content.fullpath())));
		assertEquals(0, progress.getProgress());

		popup.findViewById(R.id.da_close_btn).performClick();
		assertFalse(popup.isShowing());
	}

	/** the files under the app's files folder */
	static List<File> files(File folder) {
		List<File> files = new ArrayList<File>();
		for (File file : folder.listFiles())
			if (file.isDirectory())
				files.addAll(files(file));
			else
				files.add(file);
		return files;
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land")
	public void aContentFetchedAgainAfterAPauseKeepsItsOneFileAndDeleteAllLeavesNone() throws Exception {
		WSSActivity console = host.launch().get();
		ContentReference e002 = new ContentReference(FSSEContentManager.instance.getContents().get(0).fullpath());
		// Counts down on each stored callback, one for each of the two store calls below.
		CountDownLatch fetched = new CountDownLatch(2);
		StorageManager.Listener listener = new StorageManager.Listener() {
			public void progress(Store store, int bytes) { }
			public void stored(Store store) { fetched.countDown(); }
			public void failed(Store store) { }
		};
		// as the download popup does: a pause lets the fetch under way end, and resume fetches that content again
		StorageManager.instance.store("e002", e002, ContentReference.path(e002), listener);
		// Storing the same reference twice must end with exactly one file anywhere under the files
		// folder, the one find returns.
		StorageManager.instance.store("e002", e002, ContentReference.path(e002), listener);
		assertTrue(fetched.await(20, TimeUnit.SECONDS));
		assertEquals(List.of(StorageManager.instance.find(e002)), files(console.getFilesDir()));

		click(ConsoleTest.slot(console, R.id.optionsfragment).getView(), "Download all");
		Dialog popup = ShadowDialog.getLatestDialog();
		Host.press(popup.findViewById(R.id.da_delete_btn));
		Host.press(alert().getButton(DialogInterface.BUTTON_POSITIVE));
		// Once start is shown again after delete all, the files folder must hold no file at any
		// depth.
		Host.await(() -> popup.findViewById(R.id.da_start_btn).isShown());
		assertEquals(List.of(), files(console.getFilesDir()));
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land")
	public void theFirstVisitToTheArchivesOffersTheDownloadOnceWithTheOptionsIcon() throws Exception {
		WSSActivity console = host.launch().get();
		console.findViewById(R.id.archivesbutton).performClick();
		// The offer dialog appears on the first archives visit. Its text must carry exactly one
		// ImageSpan, laid over the literal (icon) placeholder.
		Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog offer = ShadowDialog.getLatestDialog();
		Spanned text = (Spanned) ((TextView) offer.findViewById(R.id.downloadfirstview_text)).getText();
		ImageSpan[] icons = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, icons.length);
		assertEquals("(icon)", text.subSequence(text.getSpanStart(icons[0]), text.getSpanEnd(icons[0])).toString());

		// Continue is found by its string resource and closes the offer.
		click(offer.getWindow().getDecorView(), console.getString(R.string.downloadfirstview_continue));
		assertFalse(offer.isShowing());

		console.findViewById(R.id.contentsbackbutton).performClick();
		console.findViewById(R.id.archivesbutton).performClick();
		Host.await(() -> CFArchives.class.equals(ConsoleTest.slot(console, R.id.panelfragment).getClass()));
		// On the second visit the latest dialog may still be the dismissed offer; any other latest
		// dialog must not be showing.
		assertFalse(ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog().isShowing());
	}
}
