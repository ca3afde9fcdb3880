/*
 * Logs the circumstance's arguments, reference id and user through DBG, and does nothing else.
 */
package fox.android.wss.cmd;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;
import jargon.android.x.DBG;

public class CTest implements Command
{
	public void invoke(Circumstance c) 
	{
		DBG.msg("CTest.invoke "+c.arguments+" "+c.referenceid+" "+c.user);
	}
}
