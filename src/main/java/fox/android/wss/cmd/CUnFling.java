/*
 * Asks the shared controller to undo a fling, without reading any arguments.
 */
package fox.android.wss.cmd;

import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;

public class CUnFling implements Command
{	
	public void invoke(Circumstance c) 
	{		
		WSSController.instance.requestUnFling();
	}
}
