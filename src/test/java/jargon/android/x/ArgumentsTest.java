/*
 * Plain JUnit tests of how Arguments parses semicolon-separated key=value pairs and reads them as
 * typed values.
 */
package jargon.android.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArgumentsTest {

	@Test
	public void readsPairsAndKeepsUrlsWhole() {
		String url = "http://www.example.com/dp/B00?ie=UTF8&qid=13,80&keywords=a+b";
		// Spaces around key and value are trimmed, the url keeps its '=', '&', ',' and '+' intact,
		// and a pair with no '=' or no key is not readable.
		Arguments arguments = new Arguments(" container = panel ;url=" + url + ";broken;=nokey");

		assertEquals("panel", arguments.getArgument("container"));
		assertEquals(url, arguments.getArgument("url"));
		assertNull(arguments.getArgument("broken"));
		assertNull(arguments.getArgument(""));
		assertNull(new Arguments(null).getArgument("container"));
	}

	@Test
	public void typedReadsFallBackOnlyWhenAbsent() {
		Arguments arguments = new Arguments("xmargin=12;minscalex=0.75;top=yes");

		assertEquals(12, arguments.getArgumentINT("xmargin", 8));
		assertEquals(0.75f, arguments.getArgumentFLOAT("minscalex", 0.5f), 0f);
		assertTrue(arguments.getArgumentBOOL("top", false));
		assertEquals(8, arguments.getArgumentINT("missing", 8));
		// "yes" reads true and "no" reads false, each overriding the fallback.
		assertFalse(new Arguments("top=no").getArgumentBOOL("top", true));
	}
}
