/*
 * Shows CFHome in the panel container unless queryVideoPrefetch returns true, in which case
 * nothing is requested. Exceptions are logged.
 */
package fox.android.wss.cmd;

import fox.android.wss.CFHome;
import fox.android.wss.Content;
import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;
import jargon.android.x.DBG;

public class CHome implements Command
{
	public void invoke(Circumstance c) 
	{
		try
		{
			if(!WSSController.instance.queryVideoPrefetch())
			{
				// Goes through Class.forName to get the Class<Content> type that requestContent
				// takes.
				Class<Content> clazz=(Class<Content>)Class.forName(CFHome.class.getName());
				WSSController.instance.requestContent("panel",clazz);
			}
		}
		catch(Exception x)
		{
			DBG.msg(x);
		}
	}
}
