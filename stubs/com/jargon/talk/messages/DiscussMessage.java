// Stand-in for the disc player's network library com.jargon.talk: opens a conversation on a topic;
// the player then sends status about every 250 ms.
// Fields: [int byte count, -1 for null][UTF-8 topic].
package com.jargon.talk.messages;

import java.nio.ByteBuffer;

import com.jargon.talk.Message;

public class DiscussMessage extends Message {

	public static final int	ID	= 50005;

	private String			topic;

	public DiscussMessage() {
		super(ID);
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	@Override
	protected int size() {
		return sizeOf(topic);
	}

	@Override
	protected void write(ByteBuffer buffer) {
		putString(buffer, topic);
	}

	@Override
	protected void read(ByteBuffer buffer) {
		topic = getString(buffer);
	}
}
