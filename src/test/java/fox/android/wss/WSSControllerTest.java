/*
 * Saves WSSController's state for the application and opens it again on the same singleton,
 * checking that content, lock, filter, favorite and archive group history all come back. No Host
 * rule runs here, so no player status arrives and the status is not fresh after open.
 */
package fox.android.wss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import fox.android.wss.models.Favorite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WSSControllerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	@SuppressWarnings("unchecked")
	public void stateSavedIsLoadedAgainAtTheNextStart() throws Exception {
		WSSController controller = WSSController.instance;
		// The controller starts locked, so the false read after open can only come from the saved
		// state.
		assertTrue(controller.queryLocked());

		// The cast goes through Class<?> because CFRemote.class is not typed as Class<Content>.
		Class<Content> remote = (Class<Content>) (Class<?>) CFRemote.class;
		controller.setContent("panel", remote);
		controller.setLocked(false);
		controller.setFilter("cat_previz", false);
		// Two groups are requested so that, after the reload, stepping back from "001" gives
		// "000", which shows the history was kept in order.
		controller.requestArchiveGroup("000");
		controller.requestArchiveGroup("001");
		Favorite favorite = new Favorite("3:e003_02.png", "http://localhost/gallery/e003.zip?e003_02.png");
		favorite.setTitle("Storyboards");
		controller.addFavorite(favorite);
		controller.save(app);

		controller.open(app);

		assertEquals(remote, controller.queryContent("panel"));
		assertFalse(controller.queryLocked());
		assertEquals(Boolean.FALSE, controller.queryFilter("cat_previz"));
		assertEquals("Storyboards", controller.getFavorite("3:e003_02.png").getTitle());
		controller.requestArchivePreviousGroup();
		assertEquals("000", controller.queryArchiveGroup());
		assertFalse(controller.queryPlaybackStatus().fresh());
	}
}
