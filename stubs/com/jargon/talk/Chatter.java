// Stand-in for the disc player's network library com.jargon.talk: a TCP link to the player.
// The player is found through the system properties talk.host (default "localhost") and talk.port
// (default 47000). Frames on the stream: [int length][bytes]. An open conversation is taken up
// again after a reconnection.
package com.jargon.talk;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Chatter {

	public static final int		DEFAULT_PORT	= 47000;
	static final int			MAX_FRAME		= 1 << 20;

	private final String		name;
	private String				host;
	private int					port;
	private Link				link;
	private Socket				socket;
	private DataOutputStream	out;
	/** the discuss frame of the open conversation, sent again on each connection */
	byte[]						discussion;

	private Chatter(String name) {
		this.name = name;
		settings();
	}

	public static Chatter newInstance(String name) {
		return new Chatter(name);
	}

	/**
	 * Starts a daemon thread that connects to talk.host:talk.port, retrying about every second.
	 * Opening an open chatter closes it first.
	 */
	public synchronized void open(ChatterHandler handler) throws Exception {
		if (handler == null) {
			throw new IllegalArgumentException("no handler");
		}
		close();
		settings();
		link = new Link(handler, host, port);
		link.start();
	}

	public synchronized String getAddress() {
		return host;
	}

	public synchronized int getPort() {
		return port;
	}

	/**
	 * Sends one frame to the player; dropped silently without a connection.
	 */
	public synchronized void ingest(byte[] data, int length) {
		if (out == null) {
			return;
		}
		try {
			out.writeInt(length);
			out.write(data, 0, length);
			out.flush();
		} catch (IOException x) {
			drop();
		}
	}

	/**
	 * Stops the thread and closes the socket. The chatter can be opened again.
	 */
	public synchronized void close() {
		if (link != null) {
			link.running = false;
			link.interrupt();
			link = null;
		}
		drop();
	}

	private void settings() {
		host = System.getProperty("talk.host", "localhost");
		port = Integer.getInteger("talk.port", DEFAULT_PORT);
	}

	private void drop() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException x) {
			}
		}
		socket = null;
		out = null;
	}

	private final class Link extends Thread {

		private final ChatterHandler	handler;
		private final String			host;
		private final int				port;
		volatile boolean				running	= true;

		Link(ChatterHandler handler, String host, int port) {
			super("Chatter-" + name);
			setDaemon(true);
			this.handler = handler;
			this.host = host;
			this.port = port;
		}

		@Override
		public void run() {
			while (running) {
				Socket s = connect();
				if (s != null) {
					talk(s);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException x) {
				}
			}
		}

		private Socket connect() {
			Socket s = new Socket();
			try {
				s.connect(new InetSocketAddress(host, port), 1000);
				s.setTcpNoDelay(true);
				return s;
			} catch (IOException x) {
				try {
					s.close();
				} catch (IOException y) {
				}
				return null;
			}
		}

		private void talk(Socket s) {
			try {
				DataInputStream in = new DataInputStream(s.getInputStream());
				synchronized (Chatter.this) {
					if (link != this) {
						s.close();
						return;
					}
					socket = s;
					out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
					if (discussion != null) {
						ingest(discussion, discussion.length);
					}
				}
				handler.attendance(host, port, 0);
				handler.connection(1);
				try {
					while (running) {
						int length = in.readInt();
						if (length < 0 || length > MAX_FRAME) {
							throw new IOException("bad frame length " + length);
						}
						byte[] frame = new byte[length];
						in.readFully(frame);
						handler.digest(frame, length);
					}
				} catch (IOException x) {
				}
				synchronized (Chatter.this) {
					if (socket == s) {
						drop();
					}
				}
				handler.connection(0);
			} catch (IOException x) {
			} finally {
				try {
					s.close();
				} catch (IOException x) {
				}
			}
		}
	}
}
