/*
 * Ignores the circumstance it is given and has no effect when invoked.
 */
package fox.android.wss.cmd;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;

public class CNull implements Command
{

	
	public void invoke(Circumstance c) 
	{ }
}
