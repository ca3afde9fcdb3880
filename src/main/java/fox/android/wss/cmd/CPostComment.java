/*
 * Posts through the channel named by the method argument, tagged with the circumstance's reference
 * id. Exceptions are logged rather than thrown.
 */
package fox.android.wss.cmd;

import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;
import jargon.android.x.DBG;

public class CPostComment implements Command
{

	
	public void invoke(Circumstance c) 
	{		
		try
		{
			String method=(String)c.arguments.getArgument("method");
			WSSController.instance.requestSocialPost(c.referenceid,method);		
		}
		catch(Exception x)
		{
			DBG.msg(x);
		}
	}
}
