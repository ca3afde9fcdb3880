/*
 * Reads the method argument and passes it to the controller's wof post request. Exceptions are
 * logged.
 */
package fox.android.wss.cmd;

import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;
import jargon.android.x.DBG;

public class CPostWof implements Command
{
	public void invoke(Circumstance c) 
	{
		try
		{
			String method=(String)c.arguments.getArgument("method");
			WSSController.instance.requestWofPost(method);		
		}
		catch(Exception x)
		{
			DBG.msg(x);
		}
	}
}
