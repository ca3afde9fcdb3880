/*
 * Maps the button argument to a download-all popup action and hands it to the controller. Names
 * match exactly and case-sensitively.
 */
package fox.android.wss.cmd;

import fox.android.wss.PopupDownloadAll;
import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;

public class CPopDownload implements Command
{
	public void invoke(Circumstance c) 
	{		
		String button=(String)c.arguments.getArgument("button");
		
		PopupDownloadAll.ACTION action=null;
		
		if(button.equals("cancel"))
			action=PopupDownloadAll.ACTION.cancel;
		else if(button.equals("close"))
			action=PopupDownloadAll.ACTION.close;
		else if(button.equals("delete"))
			action=PopupDownloadAll.ACTION.delete;
		else if(button.equals("start"))
			action=PopupDownloadAll.ACTION.start;
		else if(button.equals("resume"))
			action=PopupDownloadAll.ACTION.resume;
		
		// An unmatched name such as "pause" leaves action null, and null is still passed on. A
		// null button throws at the first equals.
		WSSController.instance.requestPopDownload(action);
	}
}
