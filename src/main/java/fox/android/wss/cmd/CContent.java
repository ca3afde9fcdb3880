/*
 * Shows a content class in a named container, after rules that can drop the request or change it.
 * The class is loaded by name, and the console mode is switched for CFWof and CFArchives. Tier
 * requests are then vetoed or replaced with CFEmpty, and the result goes to the controller. Any
 * failure, such as an unloadable name, is logged and nothing is requested.
 */
package fox.android.wss.cmd;

import fox.android.wss.CFArchives;
import fox.android.wss.CFCustomize;
import fox.android.wss.CFEmpty;
import fox.android.wss.CFOptionsFilters;
import fox.android.wss.CFOptionsMain;
import fox.android.wss.CFOptionsSocial;
import fox.android.wss.CFWof;
import fox.android.wss.Content;
import fox.android.wss.WSS;
import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;
import jargon.android.x.DBG;

public class CContent implements Command
{
	//arguments: container,content
	public void invoke(Circumstance c) 
	{			
		try
		{
			Class<Content> content=null;					
			String container=(String)c.arguments.getArgument("container");					
				
			//options subpages may only replace the main options page
			String contentname=(String)c.arguments.getArgument("content");
			// Needs a fully qualified class name. A name that does not load throws into the catch
			// below.
			content=(Class<Content>)Class.forName(contentname);
			if(CFOptionsFilters.class.equals(content) || CFOptionsSocial.class.equals(content))
			{
				if(!CFOptionsMain.class.equals(WSSController.instance.queryContent(container)))
					return;
			}
			
			// Holds when content is CFWof or one of its supertypes. The mode changes before the
			// tier checks, so it sticks even if the request is dropped later.
			if(content.isAssignableFrom(CFWof.class))
				WSSController.instance.requestConsoleMode(WSS.CONSOLE_MODE_SS);
			if(content.isAssignableFrom(CFArchives.class))
				WSSController.instance.requestConsoleMode(WSS.CONSOLE_MODE_ARCHIVE);				
				
			//tier contents are left alone while the favorites panel is shown
			if(container.equals("contentstier1") || container.equals("contentstier2"))
			{
				if(WSSController.instance.queryContent("panel").equals(Class.forName("fox.android.wss.CFFavorites")))
					return;
				
				//customize is only shown over an empty tier, otherwise the tier is cleared
				else if(content.isAssignableFrom(CFCustomize.class) && WSSController.instance.queryContent(container).isAssignableFrom(CFCustomize.class))
					content=(Class<Content>)Class.forName("fox.android.wss.CFEmpty");
				else if(content.isAssignableFrom(CFCustomize.class) && !WSSController.instance.queryContent(container).isAssignableFrom(CFEmpty.class))
					content=(Class<Content>)Class.forName("fox.android.wss.CFEmpty");
			}
					
			WSSController.instance.requestContent(container,content);
		}
		catch(Exception x)
		{
			DBG.msg(x);
		}
	}
}
