/*
 * Acts only when fresh playback status exists, the console mode is CONSOLE_MODE_SS and a feature
 * playlist is playing; otherwise it returns silently. If sync is already on it is toggled,
 * otherwise the controller opens the sync popup. Status freshness is checked first, so a stale
 * status stops it before the mode is queried.
 */
package fox.android.wss.cmd;

import fox.android.wss.WSS;
import fox.android.wss.WSSController;
import fox.android.wss.models.PlaybackStatus;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;

public class CSync implements Command
{
	public void invoke(Circumstance c) 
	{
		PlaybackStatus playbackStatus=WSSController.instance.queryPlaybackStatus();
		
		if(playbackStatus==null || !playbackStatus.fresh())		
			return;
		
		boolean ssmode=WSSController.instance.queryConsoleMode()==WSS.CONSOLE_MODE_SS;
		boolean featureplaylist=WSSController.instance.isFeaturePlaylist(playbackStatus.playlistID);
		
		if(!ssmode || !featureplaylist)
			return;
		
		//only toggle if it already is sync2movie
		if(WSSController.instance.isSync())
			WSSController.instance.requestToggleSync();
		
		//otherwise, spawn popup
		else
			WSSController.instance.requestSyncPopup();
	}
}
