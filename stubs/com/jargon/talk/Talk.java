// Stand-in for the disc player's network library com.jargon.talk: starts a conversation on a topic.
package com.jargon.talk;

import com.jargon.talk.messages.DiscussMessage;

public final class Talk {

	private Talk() {
	}

	/**
	 * Sends a DiscussMessage carrying the topic (null allowed) over the chatter. Like every
	 * Chatter.ingest, the message is dropped when there is no connection.
	 */
	public static Conversation discuss(Chatter chatter, String topic) throws Exception {
		if (chatter == null) {
			throw new IllegalArgumentException("no chatter");
		}
		DiscussMessage message = new DiscussMessage();
		message.setTopic(topic);
		byte[] data = message.pack();
		synchronized (chatter) {
			chatter.discussion = data;
		}
		chatter.ingest(data, data.length);
		return new Conversation(chatter);
	}
}
