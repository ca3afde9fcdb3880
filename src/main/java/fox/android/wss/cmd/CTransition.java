/*
 * Starts the transition named by the destination argument, either archives or syncmovie. Any other
 * value does nothing, and so does null, because the literal is compared first.
 */
package fox.android.wss.cmd;

import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;

public class CTransition implements Command
{	
	public void invoke(Circumstance c) 
	{		
		String destination=(String)c.arguments.getArgument("destination");
		
		if("archives".equals(destination))
			WSSController.instance.requestTransitionArchives();
		else if("syncmovie".equals(destination))			
			WSSController.instance.requestTransitionSyncmovie();		
	}
}
