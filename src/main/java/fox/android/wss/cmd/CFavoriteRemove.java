/*
 * Asks the shared controller to remove a favorite, without reading any arguments.
 */
package fox.android.wss.cmd;

import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;

public class CFavoriteRemove implements Command
{
	public void invoke(Circumstance c) 
	{
		WSSController.instance.requestFavoriteRemove();
	}
}
