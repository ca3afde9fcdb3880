/*
 * Passes the url argument unchanged to the controller's browser request. Nothing here checks its
 * form or whether it is null.
 */
package fox.android.wss.cmd;

import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;

public class CLaunchBrowser implements Command
{

	
	public void invoke(Circumstance c) 
	{
		final String url=(String)c.arguments.getArgument("url");
		WSSController.instance.requestLaunchBrowser(url);
	}
}
