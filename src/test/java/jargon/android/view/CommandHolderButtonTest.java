/*
 * Robolectric test that a CommandHolderButton built from layout attributes runs the named command
 * on click, with the parsed arguments and flags.
 */
package jargon.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.AttributeSet;


import fox.android.wss.R;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandHolderButtonTest {

	/**
	 * The button gets only the class name, so the test never holds the instance it runs; the
	 * static field is how the call is seen.
	 */
	public static class Recorder implements Command {
		static Circumstance last;

		public void invoke(Circumstance c) {
			last = c;
		}
	}

	@Test
	public void clickRunsTheCommandNamedByTheLayoutWithItsArguments() {
		// Static state outlives a test, so it is cleared first.
		Recorder.last = null;
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.command, Recorder.class.getName())
				.addAttribute(R.attr.arguments, "container=panel;content=fox.android.wss.CFHome")
				.addAttribute(R.attr.flags, "7")
				.build();
		CommandHolderButton button = new CommandHolderButton(RuntimeEnvironment.getApplication(), attrs);
		assertNull(Recorder.last);

		button.performClick();

		assertEquals("panel", Recorder.last.arguments.getArgument("container"));
		assertEquals("fox.android.wss.CFHome", Recorder.last.arguments.getArgument("content"));
		// The flags string "7" arrives as the int user field.
		assertEquals(7, Recorder.last.user);
	}
}
