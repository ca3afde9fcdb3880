/*
 * Turns a named remote button into a message the controller sends to the player. Play/pause and
 * frame stepping each have their own request. Fast forward and rewind send a rate. Skip, arrow,
 * enter, colour and menu buttons send key constants from WSS.
 */
package fox.android.wss.cmd;

import fox.android.wss.WSS;
import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;
import jargon.android.x.DBG;

public class CRemote implements Command
{

	
	public void invoke(Circumstance c) 
	{
		// Logs the raw argument before the cast below, so a non-string value is still recorded
		// before that cast throws ClassCastException.
		DBG.msg("remote: "+c.arguments.getArgument("function"));
		
		// Names are matched exactly. fwd and rew send rates of 10 and -10, and the others send
		// fixed key codes. Unknown or null names send nothing.
		String function=(String)c.arguments.getArgument("function");
		
		//key codes are the ones the player side expects
		if("playpause".equals(function))
			WSSController.instance.requestMessagePlayPause();
		else if("fwd".equals(function))			
			WSSController.instance.requestMessageRate(10);
		else if("rew".equals(function))			
			WSSController.instance.requestMessageRate(-10);	
		else if("prev".equals(function))			
			WSSController.instance.requestMessageKey(WSS.VK_SKIPBACK);
		else if("next".equals(function))			
			WSSController.instance.requestMessageKey(WSS.VK_SKIPNEXT);
		else if("up".equals(function))			
			WSSController.instance.requestMessageKey(WSS.VK_UP);
		else if("down".equals(function))			
			WSSController.instance.requestMessageKey(WSS.VK_DOWN);
		else if("left".equals(function))			
			WSSController.instance.requestMessageKey(WSS.VK_LEFT);
		else if("right".equals(function))			
			WSSController.instance.requestMessageKey(WSS.VK_RIGHT);
		else if("enter".equals(function))			
			WSSController.instance.requestMessageKey(WSS.VK_ENTER);
		else if("red".equals(function))			
			WSSController.instance.requestMessageKey(WSS.VK_RED);
		else if("grn".equals(function))			
			WSSController.instance.requestMessageKey(WSS.VK_GREEN);
		else if("blu".equals(function))			
			WSSController.instance.requestMessageKey(WSS.VK_BLUE);
		else if("yel".equals(function))			
			WSSController.instance.requestMessageKey(WSS.VK_YELLOW);
		else if("topmenu".equals(function))			
			WSSController.instance.requestMessageKey(WSS.VK_TOPMENU);
		else if("popmenu".equals(function))			
			WSSController.instance.requestMessageKey(WSS.VK_POPUPMENU);
		else if("stepback".equals(function))			
			WSSController.instance.requestMessageStepBack();
		else if("stepforward".equals(function))			
			WSSController.instance.requestMessageStepForward();
	}
}
