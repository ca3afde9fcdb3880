// Stand-in for the disc player's network library com.jargon.talk: an open conversation.
package com.jargon.talk;

import com.jargon.talk.messages.EndMessage;

public class Conversation {

	private final Chatter	chatter;
	private boolean			ended;

	Conversation(Chatter chatter) {
		this.chatter = chatter;
	}

	/**
	 * Sends an EndMessage. Only the first call sends.
	 */
	public void end() {
		synchronized (this) {
			if (ended) {
				return;
			}
			ended = true;
		}
		synchronized (chatter) {
			chatter.discussion = null;
		}
		byte[] data = new EndMessage().pack();
		chatter.ingest(data, data.length);
	}
}
