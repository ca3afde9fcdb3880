// Stand-in for the disc player's network library com.jargon.talk: network switch. It only
// records whether the app has opened the network; Chatter works either way.
package com.jargon.talk.net;

import android.net.wifi.WifiManager;

public final class Network {

	private static boolean	open;

	private Network() {
	}

	/** The WifiManager may be null; it and the flag are not used. */
	public static synchronized void open(WifiManager wifi, boolean flag) {
		open = true;
	}

	public static synchronized void close() {
		open = false;
	}

	public static synchronized boolean isOpen() {
		return open;
	}
}
