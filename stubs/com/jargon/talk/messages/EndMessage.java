// Stand-in for the disc player's network library com.jargon.talk: ends the conversation;
// the player stops sending status. No fields.
package com.jargon.talk.messages;

import java.nio.ByteBuffer;

import com.jargon.talk.Message;

public class EndMessage extends Message {

	public static final int	ID	= 50006;

	public EndMessage() {
		super(ID);
	}

	@Override
	protected int size() {
		return 0;
	}

	@Override
	protected void write(ByteBuffer buffer) {
	}

	@Override
	protected void read(ByteBuffer buffer) {
	}
}
