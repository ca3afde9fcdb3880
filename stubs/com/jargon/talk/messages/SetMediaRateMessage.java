// Stand-in for the disc player's network library com.jargon.talk: asks the player for a playback
// rate (0 = paused, 1 = normal). Fields: [float rate].
package com.jargon.talk.messages;

import java.nio.ByteBuffer;

import com.jargon.talk.Message;

public class SetMediaRateMessage extends Message {

	public static final int	ID	= 50001;

	private float			rate;

	public SetMediaRateMessage() {
		super(ID);
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	@Override
	protected int size() {
		return 4;
	}

	@Override
	protected void write(ByteBuffer buffer) {
		buffer.putFloat(rate);
	}

	@Override
	protected void read(ByteBuffer buffer) {
		rate = buffer.getFloat();
	}
}
