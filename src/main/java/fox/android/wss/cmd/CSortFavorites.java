/*
 * Reads the sort argument and passes the matching CFFavorites sort constant to the controller.
 */
package fox.android.wss.cmd;

import fox.android.wss.CFFavorites;
import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;

public class CSortFavorites implements Command
{
	//arguments: sort=name/size
	public void invoke(Circumstance c) 
	{
		String _sort=(String)c.arguments.getArgument("sort");
		// SORT_NAME is the fallback, so an unknown value such as "date" sorts by name. A null
		// argument throws at equals.
		int sort=CFFavorites.SORT_NAME;
		if(_sort.equals("name"))
			sort=CFFavorites.SORT_NAME;
		else if(_sort.equals("size"))
			sort=CFFavorites.SORT_SIZE;
		WSSController.instance.requestSortFavorites(sort);
	}
}
