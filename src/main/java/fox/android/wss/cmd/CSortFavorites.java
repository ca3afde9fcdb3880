package fox.android.wss.cmd;

import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;

public class CSortFavorites implements Command
{
	//arguments: sort=name/size
	public void invoke(Circumstance c) 
	{
		String _sort=(String)c.arguments.getArgument("sort");
		int sort=0;
		// Unknown values sort by name (0); a null sort argument throws NullPointerException.
		if(_sort.equals("name"))
			sort=0;
		else if(_sort.equals("size"))
			sort=1;
		WSSController.instance.requestSortFavorites(sort);
	}
}
