/*
 * Asks the controller to show alert number 5; this command does nothing else itself.
 */
package fox.android.wss.cmd;

import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;

public class CFavoriteDeleteFile implements Command
{
	public void invoke(Circumstance c) 
	{
		WSSController.instance.requestAlert(5);
	}
}
