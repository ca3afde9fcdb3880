/*
 * Robolectric test that serves a handwritten thirdparty.xml from a temporary folder through
 * ContentServer, lets ThirdPartyManager load it, and checks the enabled flags and the error
 * message it read.
 */
package fox.android.wss.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import contentserver.ContentServer;

import fox.android.wss.WSSController;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aProviderDisabledInTheListReadsAsDisabled() throws Exception {
		File list = new File(folder.getRoot(), "thirdparty.xml");
		// xtify's "TRUE" in capitals still reads as enabled, Facebook, absent from the list, reads
		// as enabled too, and the error element's message is what WSSController reports.
		Files.writeString(list.toPath(), "<thirdparties><thirdparty name=\"Twitter\" enabled=\"false\"/>"
				+ "<thirdparty name=\"xtify\" enabled=\"TRUE\"/><error lang=\"en\" message=\"Twitter is off\"/></thirdparties>");
		ContentServer server = new ContentServer(folder.getRoot(), ContentServer.PORT);
		server.start();
		try {
			ThirdPartyManager.instance.open(RuntimeEnvironment.getApplication());
		} finally {
			server.stop();
		}

		assertFalse(ThirdPartyManager.instance.isEnabled(ThirdPartyManager.ThirdParty.TWITTER));
		assertTrue(ThirdPartyManager.instance.isEnabled(ThirdPartyManager.ThirdParty.XTIFY));
		assertTrue(ThirdPartyManager.instance.isEnabled(ThirdPartyManager.ThirdParty.FACEBOOK));
		assertEquals("Twitter is off", WSSController.instance.queryThirdPartyError());
		ThirdPartyManager.instance.close();
	}
}
