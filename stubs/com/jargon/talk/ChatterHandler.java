// Stand-in for the disc player's network library com.jargon.talk: callbacks of a Chatter,
// all called on the Chatter's own thread.
package com.jargon.talk;

public interface ChatterHandler {

	/** One received message frame. */
	void digest(byte[] data, int length);

	/** The player at address:port answered; the stand-in always passes acknowledgment 0. */
	void attendance(String address, int port, int acknowledgment);

	/** 1 = connected, 0 = disconnected. */
	void connection(int connectionstatus);
}
