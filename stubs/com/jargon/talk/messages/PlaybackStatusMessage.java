// Stand-in for the disc player's network library com.jargon.talk: playback status, sent by the
// player. Fields: [int playlistId][long mediaTimeNanos][long mediaDuration][float rate][int flags]
// [int discNumber] (the disc in the player: 1 the feature disc, 2 the bonus disc).
package com.jargon.talk.messages;

import java.nio.ByteBuffer;

import com.jargon.talk.Message;

public class PlaybackStatusMessage extends Message {

	public static final int	ID	= 50000;

	private int				playlistId;
	private long			mediaTimeNanos;
	private long			mediaDuration;
	private float			rate;
	private int				flags;
	private int				discNumber;

	public PlaybackStatusMessage() {
		super(ID);
	}

	public int getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(int playlistId) {
		this.playlistId = playlistId;
	}

	public long getMediaTimeNanos() {
		return mediaTimeNanos;
	}

	public void setMediaTimeNanos(long mediaTimeNanos) {
		this.mediaTimeNanos = mediaTimeNanos;
	}

	/** In nanoseconds. */
	public long getMediaDuration() {
		return mediaDuration;
	}

	public void setMediaDuration(long mediaDuration) {
		this.mediaDuration = mediaDuration;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getDiscNumber() {
		return discNumber;
	}

	public void setDiscNumber(int discNumber) {
		this.discNumber = discNumber;
	}

	@Override
	protected int size() {
		return 4 + 8 + 8 + 4 + 4 + 4;
	}

	@Override
	protected void write(ByteBuffer buffer) {
		buffer.putInt(playlistId).putLong(mediaTimeNanos).putLong(mediaDuration).putFloat(rate).putInt(flags).putInt(discNumber);
	}

	@Override
	protected void read(ByteBuffer buffer) {
		playlistId = buffer.getInt();
		mediaTimeNanos = buffer.getLong();
		mediaDuration = buffer.getLong();
		rate = buffer.getFloat();
		flags = buffer.getInt();
		discNumber = buffer.getInt();
	}
}
