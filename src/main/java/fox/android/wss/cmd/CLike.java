/*
 * Reads the likeid argument and asks the controller to like it. Exceptions such as a non-string
 * argument are logged.
 */
package fox.android.wss.cmd;

import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;
import jargon.android.x.DBG;

public class CLike implements Command
{
	public void invoke(Circumstance c) 
	{
		try
		{
			String likeable=(String)c.arguments.getArgument("likeid");
			WSSController.instance.requestLike(likeable);					
		}
		catch(Exception x)
		{
			DBG.msg(x);
		}
	}
}
