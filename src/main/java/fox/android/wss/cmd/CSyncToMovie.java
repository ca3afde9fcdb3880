/*
 * Turns sync on by calling requestSync with true, whatever the current sync state.
 */
package fox.android.wss.cmd;

import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;

public class CSyncToMovie implements Command
{
	public void invoke(Circumstance c) 
	{
		WSSController.instance.requestSync(true);
	}
}
