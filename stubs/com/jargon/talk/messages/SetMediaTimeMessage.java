// Stand-in for the disc player's network library com.jargon.talk: asks the player to seek.
// Fields: [long nanos].
package com.jargon.talk.messages;

import java.nio.ByteBuffer;

import com.jargon.talk.Message;

public class SetMediaTimeMessage extends Message {

	public static final int	ID	= 50002;

	private long			nanos;

	public SetMediaTimeMessage() {
		super(ID);
	}

	public long getNanos() {
		return nanos;
	}

	public void setNanos(long nanos) {
		this.nanos = nanos;
	}

	@Override
	protected int size() {
		return 8;
	}

	@Override
	protected void write(ByteBuffer buffer) {
		buffer.putLong(nanos);
	}

	@Override
	protected void read(ByteBuffer buffer) {
		nanos = buffer.getLong();
	}
}
