/*
 * Asks the controller to show the download-all popup, without reading any arguments.
 */
package fox.android.wss.cmd;

import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;

public class CDownloadAll implements Command
{
	public void invoke(Circumstance c) 
	{
		WSSController.instance.requestDownloadAllPop();		
	}
}
