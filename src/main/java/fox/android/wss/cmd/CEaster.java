/*
 * Calls requestEaster on the controller only while queryLocked returns true. Otherwise the tap
 * does nothing.
 */
package fox.android.wss.cmd;

import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;

public class CEaster implements Command
{

	
	public void invoke(Circumstance c) 
	{		
		if(WSSController.instance.queryLocked())
			WSSController.instance.requestEaster();
	}
}
