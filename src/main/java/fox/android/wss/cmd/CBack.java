/*
 * Asks the shared controller to go back when invoked, and ignores the circumstance it is given.
 */
package fox.android.wss.cmd;

import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;

public class CBack implements Command
{
	public void invoke(Circumstance c) 
	{
		WSSController.instance.requestBack();
	}
}
