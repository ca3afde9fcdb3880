/*
 * An immutable snapshot of one status message, stamped with the uptime clock when it is made.
 * fresh() compares that stamp with the current time, so the same object turns stale on its own
 * five seconds later. The no-argument constructor makes a status that is never fresh.
 */
package fox.android.wss.models;

import android.os.SystemClock;

import com.jargon.talk.messages.PlaybackStatusMessage;

/**
 * What the disc player last reported: playlist, media time, duration, rate and flags, and when it
 * was received.
 */
public class PlaybackStatus
{
	/** a status older than this (one pulse) is stale */
	static final long FRESH_MS = 5000;

	public final int playlistID;
	public final long mediaTimeNanos;
	public final long mediaTimeMS;
	/** in nanoseconds */
	public final long mediaDuration;
	public final float rate;
	public final int flags;
	/**
	 * Uptime in ms when the status was received, or -1 for none; uptime does not jump when the
	 * wall clock is changed.
	 */
	private final long received;

	/** a stale status: nothing received yet */
	PlaybackStatus()
	{
		playlistID = -1;
		mediaTimeNanos = mediaTimeMS = mediaDuration = 0;
		rate = 0;
		flags = 0;
		received = -1;
	}

	public PlaybackStatus( PlaybackStatusMessage message )
	{
		playlistID = message.getPlaylistId();
		mediaTimeNanos = message.getMediaTimeNanos();
		// Nanoseconds become ms by integer division: for example, 2,500,000 ns gives 2 ms.
		mediaTimeMS = mediaTimeNanos / 1000000;
		mediaDuration = message.getMediaDuration();
		rate = message.getRate();
		flags = message.getFlags();
		received = SystemClock.uptimeMillis();
	}

	/** true while the status is younger than one pulse */
	public boolean fresh()
	{
		// For example, a status received at 10,000 ms is fresh until 14,999 ms and stale from
		// 15,000 ms.
		return received >= 0 && SystemClock.uptimeMillis() - received < FRESH_MS;
	}

	@Override
	public String toString()
	{
		return "PlaybackStatus<" + playlistID + "," + mediaTimeMS + "ms," + rate + "," + flags + ( fresh() ? "" : ",stale" ) + ">";
	}
}
