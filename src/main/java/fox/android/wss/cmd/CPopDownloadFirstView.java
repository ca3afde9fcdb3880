/*
 * Asks the controller to close the first-view download popup, ignoring any arguments.
 */
package fox.android.wss.cmd;

import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;

public class CPopDownloadFirstView implements Command
{
	public void invoke(Circumstance c) 
	{
		WSSController.instance.requestPopDownloadFirstViewClose();		
	}
}
