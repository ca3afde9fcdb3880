/*
 * Bridges the app's action bus to a remote media player over a chatter link. open registers for
 * actions and opens the link, and once the link reports status 1, a conversation on the resource
 * topic starts. Each outgoing ACTION_SEND_* action reads its value from WSSController and packs it
 * into a rate, time, playlist or key message for chatter.ingest. Incoming bytes are decoded only
 * for message id 50000 and pushed into WSSController as disc, status, feature time and rate. The
 * conversation field is shared between callbacks and close, so it is only read or swapped under
 * the object lock.
 */
package fox.android.wss;

import android.content.Context;

import com.jargon.talk.Chatter;
import com.jargon.talk.ChatterHandler;
import com.jargon.talk.Conversation;
import com.jargon.talk.Message;
import com.jargon.talk.Talk;
import com.jargon.talk.messages.PlayMediaMessage;
import com.jargon.talk.messages.PlaybackStatusMessage;
import com.jargon.talk.messages.RemoteKeyMessage;
import com.jargon.talk.messages.SetMediaRateMessage;
import com.jargon.talk.messages.SetMediaTimeMessage;

import fox.android.wss.models.PlaybackStatus;

import jargon.android.x.Actions;
import jargon.android.x.DBG;
import jargon.android.x.Latch;

class Talker implements ChatterHandler, Actions.Receiver {

	/**
	 * Guarded by this object's lock: null until a connection status of 1 starts one, and set back
	 * to null by close.
	 */
	private Conversation	conversation;
	/**
	 * Read from the TOPIC string resource in open; openconversation passes it to Talk.discuss.
	 */
	private String			topic;
	private final Latch		retakeattendance	= new Latch();
	private final Chatter	chatter				= Chatter.newInstance("Talker");

	void open(Context context) {
		DBG.msg("Talker.open");
		try {
			// The latch is reset each time open runs, before the link is opened.
			retakeattendance.reset();
			chatter.open(this);
			topic = context.getResources().getString(R.string.TOPIC);
			DBG.msg("Talker: " + chatter.getAddress() + ":" + chatter.getPort() + " " + topic);
		} catch (Exception x) {
			// A failure here is only logged; the receiver is still registered below, so send
			// actions keep arriving and each of their ingest failures is caught and logged.
			DBG.msg(x);
		}
		Actions.register(context, this);
	}

	// implements ChatterHandler
	@Override
	public void digest(byte[] data, int length) {
		// The length argument is dropped; the whole array goes to the static decoder.
		digest(data);
	}

	@Override
	public void attendance(String address, int port, int acknowledgment) {
		switch (acknowledgment) {
			default:
				return;
		}
	}

	@Override
	public void connection(int connectionstatus) {
		// Only status 1 starts a conversation; any other status is ignored and an existing
		// conversation is kept.
		switch (connectionstatus) {
			case 1:
				openconversation();
			break;
		}
	}

	@Override
	public void action(int action) {
		// Only the seven send actions are handled; every other action code passes through with no
		// effect.
		switch (action) {
			case WSS.ACTION_SEND_PLAYPAUSE:
				playpause();
			break;
			case WSS.ACTION_SEND_RATE:
				sendrate();
			break;
			case WSS.ACTION_SEND_TIME:
				sendtime();
			break;
			case WSS.ACTION_SEND_STEPBACK:
				stepback();
			break;
			case WSS.ACTION_SEND_STEPFORWARD:
				stepforward();
			break;
			case WSS.ACTION_SEND_KEY:
				sendkey();
			break;
			case WSS.ACTION_SEND_PLAYLIST:
				sendplaylist();
			break;
		}
	}

	void close(Context context) {
		// Unregistering first stops new send actions before the conversation ends and the chatter
		// closes.
		Actions.unregister(context, this);
		closeconversation();
		chatter.close();
		DBG.msg("Talker.close");
	}

	private void openconversation() {
		try {
			// Talk.discuss runs outside the lock, which only covers the read and the store; a
			// conversation already present is reused.
			Conversation c = null;
			synchronized (this) {
				c = conversation;
			}
			if (c == null) {
				c = Talk.discuss(chatter, topic);
				synchronized (this) {
					conversation = c;
				}
			}
		} catch (Exception x) {
			DBG.msg(x);
		}
	}

	private void closeconversation() {
		// The field is swapped to null under the lock and ended outside it, so a second close
		// finds null and ends nothing.
		Conversation c = null;
		synchronized (this) {
			c = conversation;
			conversation = null;
		}
		if (c != null) {
			c.end();
		}
	}

	private static void digest(byte[] data) {
		try {
			// Message.peek reads only the id; any id other than 50000 is ignored, and a failed
			// unpack is only logged.
			int messageid = Message.peek(data);
			switch (messageid) {
				// playback status
				case 50000: {
					PlaybackStatusMessage message = new PlaybackStatusMessage();
					message.unpack(data);
					// Nanoseconds become milliseconds by dividing by 10^6; for example,
					// 5,000,000,000 ns gives 5000 ms.
					long featuretimems = (long) (message.getMediaTimeNanos() / Math.pow(10, 6));
					float rate = message.getRate();
					// The disc goes first, so the status's receivers read the disc it came from.
					WSSController.instance.setDiscNumber(message.getDiscNumber());
					WSSController.instance.requestPlaybackStatus(new PlaybackStatus(message));
					// Feature time is pushed only for playlists the controller counts as feature
					// playlists, while status and rate go out for every playlist.
					if (WSSController.instance.isFeaturePlaylist(message.getPlaylistId())) {
						WSSController.instance.requestFeatureTimeMS(featuretimems);
					}
					WSSController.instance.requestPlaybackRate(rate);
					// Any received status clears the controller's lock flag.
					if (WSSController.instance.queryLocked()) {
						WSSController.instance.setLocked(false);
					}
				}
				break;
			}
		} catch (Exception x) {
			DBG.msg(x);
		}
	}

	private void playpause() {
		try {
			float featurerate = WSSController.instance.queryPlaybackRate();
			SetMediaRateMessage message = new SetMediaRateMessage();
			// Toggles on the last known rate: 0 sends 1, and any other rate, for example 1.5 or
			// -2, sends 0.
			message.setRate(featurerate == 0 ? 1 : 0);
			byte[] data = message.pack();
			chatter.ingest(data, data.length);
		} catch (Exception x) {
			DBG.msg(x);
		}
	}

	private void sendrate() {
		try {
			float rate = WSSController.instance.queryMessageRate();
			SetMediaRateMessage message = new SetMediaRateMessage();
			message.setRate(rate);
			byte[] data = message.pack();
			chatter.ingest(data, data.length);
		} catch (Exception x) {
			DBG.msg(x);
		}
	}

	private void sendtime() {
		try {
			long timems = WSSController.instance.queryMessageTime();
			SetMediaTimeMessage message = new SetMediaTimeMessage();
			// Milliseconds become nanoseconds; for example, 2500 ms gives 2,500,000,000 ns.
			message.setNanos((long) (timems * Math.pow(10, 6)));
			byte[] data = message.pack();
			chatter.ingest(data, data.length);
		} catch (Exception x) {
			DBG.msg(x);
		}
	}

	private void sendplaylist() {
		try {
			int playlistid = WSSController.instance.queryMessagePlaylistId();
			long playlisttime = WSSController.instance.queryMessageTime();
			// A negative playlist id sends nothing, and a time of 0 or less leaves the start
			// unset.
			if (playlistid >= 0) {
				PlayMediaMessage message = new PlayMediaMessage();
				message.setPlaylistId(playlistid);
				if (playlisttime > 0) {
					message.setStartNanos((long) (playlisttime * Math.pow(10, 6)));
				}
				byte[] data = message.pack();
				chatter.ingest(data, data.length);
			}
		} catch (Exception x) {
			DBG.msg(x);
		}
	}

	private void sendkey() {
		try {
			int keycode = WSSController.instance.queryMessageKey();
			RemoteKeyMessage message = new RemoteKeyMessage();
			message.setKeyCode(keycode);
			// Each key goes out with the single pressed idiom.
			message.setKeyIdiom(WSS.VK_IDIOM_PRESSED);
			byte[] data = message.pack();
			chatter.ingest(data, data.length);
		} catch (Exception x) {
			DBG.msg(x);
		}
	}

	private void stepforward() {
		try {
			// Frame steps are sent only while the rate is 0; at any other rate this action does
			// nothing.
			if (WSSController.instance.queryPlaybackRate() == 0) {
				final long frametime = 43478260; // 1 frame @ 23 FPS, in nanoseconds
				PlaybackStatus status = WSSController.instance.queryPlaybackStatus();
				long nextframe = status.mediaTimeNanos + frametime;
				// Stepping stops short of the end: from 1,000,000,000 ns the target is
				// 1,043,478,260, and it is sent only if below mediaDuration.
				if (nextframe < status.mediaDuration) {
					SetMediaTimeMessage message = new SetMediaTimeMessage();
					message.setNanos(nextframe);
					byte[] data = message.pack();
					chatter.ingest(data, data.length);
				}
			}
		} catch (Exception x) {
			DBG.msg(x);
		}
	}

	private void stepback() {
		try {
			if (WSSController.instance.queryPlaybackRate() == 0) {
				final long frametime = 43478260; // 1 frame @ 23 FPS, in nanoseconds
				PlaybackStatus status = WSSController.instance.queryPlaybackStatus();
				long previousframe = status.mediaTimeNanos - frametime;
				// A target of exactly 0 is still sent, but from 40,000,000 ns the target is
				// -3,478,260, which is negative, so nothing is sent.
				if (previousframe >= 0) {
					SetMediaTimeMessage message = new SetMediaTimeMessage();
					message.setNanos(previousframe);
					byte[] data = message.pack();
					chatter.ingest(data, data.length);
				}
			}
		} catch (Exception x) {
			DBG.msg(x);
		}
	}
}
