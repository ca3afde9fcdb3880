/*
 * Parses the helpid argument as a decimal integer for the controller. A non-numeric id throws
 * NumberFormatException out of invoke uncaught.
 */
package fox.android.wss.cmd;

import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;

public class CHelp implements Command
{

	
	public void invoke(Circumstance c) 
	{
		String id=(String)c.arguments.getArgument("helpid");
		int helpid=Integer.parseInt(id);
		WSSController.instance.requestHelp(helpid);
	}
}
