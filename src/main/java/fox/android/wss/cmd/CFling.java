/*
 * Flings only when fresh playback status shows a feature or top-menu playlist. Missing or stale
 * status raises alert 13 and stops there. Any other playlist does nothing.
 */
package fox.android.wss.cmd;

import fox.android.wss.WSSController;
import fox.android.wss.models.PlaybackStatus;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;

public class CFling implements Command
{
	public void invoke(Circumstance c) 
	{
		PlaybackStatus playbackStatus=WSSController.instance.queryPlaybackStatus();
		
		if(playbackStatus==null || !playbackStatus.fresh())
		{
			WSSController.instance.requestAlert(13);
			return;
		}
		
		if(WSSController.instance.isFeaturePlaylist(playbackStatus.playlistID) || WSSController.instance.isTopMenuPlaylist(playbackStatus.playlistID))
			WSSController.instance.requestFling();		
	}
}
