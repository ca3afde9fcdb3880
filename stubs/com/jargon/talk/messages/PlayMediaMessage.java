// Stand-in for the disc player's network library com.jargon.talk: asks the player to play a
// playlist, optionally from a start time. Fields: [int playlistId][byte startSet 0/1][long startNanos].
package com.jargon.talk.messages;

import java.nio.ByteBuffer;

import com.jargon.talk.Message;

public class PlayMediaMessage extends Message {

	public static final int	ID	= 50003;

	private int				playlistId;
	private boolean			startSet;
	private long			startNanos;

	public PlayMediaMessage() {
		super(ID);
	}

	public int getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(int playlistId) {
		this.playlistId = playlistId;
	}

	/** 0 when never set. */
	public long getStartNanos() {
		return startNanos;
	}

	public void setStartNanos(long startNanos) {
		this.startNanos = startNanos;
		this.startSet = true;
	}

	public boolean hasStartNanos() {
		return startSet;
	}

	@Override
	protected int size() {
		return 4 + 1 + 8;
	}

	@Override
	protected void write(ByteBuffer buffer) {
		buffer.putInt(playlistId).put((byte) (startSet ? 1 : 0)).putLong(startSet ? startNanos : 0);
	}

	@Override
	protected void read(ByteBuffer buffer) {
		playlistId = buffer.getInt();
		startSet = buffer.get() != 0;
		startNanos = buffer.getLong();
		if (!startSet) {
			startNanos = 0;
		}
	}
}
