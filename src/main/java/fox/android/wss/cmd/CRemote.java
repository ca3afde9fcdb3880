package fox.android.wss.cmd;

import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;
import jargon.android.x.DBG;

/**
 * Translates one remote-control function name into one player message per call.
 */
public class CRemote implements Command
{

	
	public void invoke(Circumstance c) 
	{
		DBG.msg("remote: "+c.arguments.getArgument("function"));
		
		// Names are matched exactly. fwd and rew send rates of 10 and -10, and the others send
		// fixed key numbers verbatim. Unknown or null names send nothing.
		String function=(String)c.arguments.getArgument("function");
		
		//key codes are the ones the player side expects
		if("playpause".equals(function))
			WSSController.instance.requestMessagePlayPause();
		else if("fwd".equals(function))			
			WSSController.instance.requestMessageRate(10);
		else if("rew".equals(function))			
			WSSController.instance.requestMessageRate(-10);	
		else if("prev".equals(function))			
			WSSController.instance.requestMessageKey(424);
		else if("next".equals(function))			
			WSSController.instance.requestMessageKey(425);
		else if("up".equals(function))			
			WSSController.instance.requestMessageKey(38);
		else if("down".equals(function))			
			WSSController.instance.requestMessageKey(40);
		else if("left".equals(function))			
			WSSController.instance.requestMessageKey(37);
		else if("right".equals(function))			
			WSSController.instance.requestMessageKey(39);
		else if("enter".equals(function))			
			WSSController.instance.requestMessageKey(10);
		else if("red".equals(function))			
			WSSController.instance.requestMessageKey(55551);
		else if("grn".equals(function))			
			WSSController.instance.requestMessageKey(55553);
		else if("blu".equals(function))			
			WSSController.instance.requestMessageKey(55552);
		else if("yel".equals(function))			
			WSSController.instance.requestMessageKey(55554);
		else if("topmenu".equals(function))			
			WSSController.instance.requestMessageKey(55555);
		else if("popmenu".equals(function))			
			WSSController.instance.requestMessageKey(461);
		else if("stepback".equals(function))			
			WSSController.instance.requestMessageStepBack();
		else if("stepforward".equals(function))			
			WSSController.instance.requestMessageStepForward();
	}
}
