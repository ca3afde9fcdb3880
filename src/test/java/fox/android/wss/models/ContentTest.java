/*
 * Robolectric tests of the StorageManager and CacheManager singletons on the app's content: a
 * video is stored, found and trashed, a gallery is cached and released, and missing content fails.
 * Each test starts an asynchronous operation and waits on the latch that its listener's last
 * callback counts down. It then checks what the listener recorded.
 */
package fox.android.wss.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import fox.android.wss.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public final Host host = new Host();
	/**
	 * A new latch per test, as JUnit makes a new instance for each test; its one count lets either
	 * final callback, success or failure, end the wait.
	 */
	private final CountDownLatch done = new CountDownLatch(1);

	@After
	public void stop() {
		// Both managers are singletons; closing them here keeps one test's open state from
		// reaching the next test.
		StorageManager.instance.close();
		CacheManager.instance.close();
	}

	/** the url of a content of the data file, from the app's settings */
	private static String url(String contentid) {
		// Looks the id up among FSSEContentManager's contents and fails the test with the id as
		// message when none matches.
		for (FSSEContent content : FSSEContentManager.instance.getContents())
			if (content.id.equals(contentid))
				return content.fullpath();
		throw new AssertionError(contentid);
	}

	@Test
	public void aStoredFileIsFoundThenTrashed() throws Exception {
		StorageManager.instance.open(app, false, false);
		ContentReference reference = new ContentReference(url("e002"));
		final List<Store> stored = new ArrayList<Store>();
		StorageManager.instance.store("e002", reference, ContentReference.path(reference), new StorageManager.Listener() {
			public void progress(Store store, int bytes) { }
			public void stored(Store store) { stored.add(store); done.countDown(); }
			public void failed(Store store) { done.countDown(); }
		});
		// await gives false after 10 seconds without a final callback, which fails the test
		// instead of hanging it.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// Only stored() adds to the list, so one entry means success and not failed().
		assertEquals(1, stored.size());

		File file = StorageManager.instance.find(reference);
		// The stored copy must be as long as the source video under stubs, a path read relative to
		// the working directory.
		assertEquals(new File("stubs/content/video/854/e002.mp4").length(), file.length());
		assertEquals(file.length(), ContentReference.getLength(reference));

		StorageManager.instance.trash("e002");

		assertNull(StorageManager.instance.find(reference));
		assertFalse(file.exists());
	}

	@Test
	public void aGalleryIsCachedIntoItsFilesAndReleased() throws Exception {
		CacheManager.instance.open(app);
		final List<String> heard = new ArrayList<String>();
		Cache cache = CacheManager.instance.cache("3", url("e003"), new CacheManager.Listener() {
			public void cached(Cache cache, File file) { heard.add(file.getName()); }
			public void finished(Cache cache) { heard.add("finished"); done.countDown(); }
			public void failed(Cache cache) { heard.add("failed"); done.countDown(); }
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));

		// Each cached image adds its name in turn, then finished, so this checks the files, their
		// order and that failed never came.
		assertEquals(List.of("e003_01.png", "e003_02.png", "e003_03.png", "finished"), heard);
		List<File> files = cache.getFiles();
		assertEquals("e003_02.png", CacheManager.instance.getFileName(cache, files.get(1)));
		assertTrue(files.get(0).length() > 0);

		cache.release();

		assertFalse(files.get(0).exists());
	}

	@Test
	public void aMissingContentFails() throws Exception {
		CacheManager.instance.open(app);
		final List<String> heard = new ArrayList<String>();
		// Replacing the id in the url points at content that doesn't exist; the only callback
		// heard must be failed.
		CacheManager.instance.cache("3", url("e003").replace("e003", "none"), new CacheManager.Listener() {
			public void cached(Cache cache, File file) { heard.add(file.getName()); }
			public void finished(Cache cache) { heard.add("finished"); done.countDown(); }
			public void failed(Cache cache) { heard.add("failed"); done.countDown(); }
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(List.of("failed"), heard);
	}
}
