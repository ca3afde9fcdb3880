/*
 * Asks the shared controller to sync to the app, ignoring the circumstance argument.
 */
package fox.android.wss.cmd;

import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;

public class CSyncToApp implements Command
{
	public void invoke(Circumstance c) 
	{
		WSSController.instance.requestSyncToApp();
	}
}
