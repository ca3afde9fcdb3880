/*
 * Reads the checkinid argument and asks the controller to check in with it. Any exception, such as
 * from a non-string argument, is logged rather than thrown.
 */
package fox.android.wss.cmd;

import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;
import jargon.android.x.DBG;

public class CCheckIn implements Command
{
	public void invoke(Circumstance circumstance) 
	{		
		try
		{
			String checkinid=(String)circumstance.arguments.getArgument("checkinid");
			WSSController.instance.requestCheckin(checkinid);
		}
		catch(Exception x)
		{
			DBG.msg(x);
		}
	}
}
