/*
 * Forwards the button argument, cast to String, to the controller's help popup handler.
 */
package fox.android.wss.cmd;

import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;

public class CPopHelp implements Command
{
	public void invoke(Circumstance c) 
	{
		WSSController.instance.requestPopHelp((String)c.arguments.getArgument("button"));
	}
}
