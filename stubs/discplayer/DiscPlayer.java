// Stand-in for the disc player device: a plain TCP server on 127.0.0.1 speaking the
// com.jargon.talk stand-in's frames ([int length][message]). It keeps a playlist, a media clock,
// a rate, a duration, flags and the number of the disc it plays (the feature disc unless set),
// obeys the control messages, and sends PlaybackStatusMessage about every 250 ms while a
// conversation is open. One client at a time; a new one replaces the old.
package discplayer;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import com.jargon.talk.Chatter;
import com.jargon.talk.Message;
import com.jargon.talk.messages.DiscussMessage;
import com.jargon.talk.messages.EndMessage;
import com.jargon.talk.messages.PlayMediaMessage;
import com.jargon.talk.messages.PlaybackStatusMessage;
import com.jargon.talk.messages.RemoteKeyMessage;
import com.jargon.talk.messages.SetMediaRateMessage;
import com.jargon.talk.messages.SetMediaTimeMessage;

public class DiscPlayer {

	public static final int		PLAYLIST_FEATURE	= 800;
	public static final int		PLAYLIST_TOPMENU	= 201;
	public static final int		KEY_TOPMENU			= 55555;
	public static final long	DURATION			= (2 * 60 + 6) * 60 * 1000000000L;
	public static final int		DISC_FEATURE		= 1;
	public static final int		DISC_BONUS			= 2;

	private final int			requestedPort;
	private ServerSocket		server;
	private Client				client;
	private int					playlistId			= PLAYLIST_FEATURE;
	private long				timeNanos;
	private long				clock				= System.nanoTime();
	private float				rate				= 1;
	private int					flags				= 1;
	private int					disc				= DISC_FEATURE;
	private int					lastKeyCode;

	public DiscPlayer(int port) {
		this.requestedPort = port;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("talk.port", Chatter.DEFAULT_PORT);
		DiscPlayer player = new DiscPlayer(port);
		player.setDisc(args.length > 1 ? Integer.parseInt(args[1]) : DISC_FEATURE);
		player.start();
		System.out.println("DiscPlayer listening on 127.0.0.1:" + player.getPort());
		Thread.currentThread().join();
	}

	/** Listens on 127.0.0.1:port (0 = any free port). */
	public synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		final ServerSocket s = new ServerSocket();
		s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort));
		server = s;
		daemon("DiscPlayer-accept", () -> accept(s));
		daemon("DiscPlayer-status", () -> tick(s));
	}

	public void stop() {
		Client c;
		synchronized (this) {
			if (server != null) {
				try {
					server.close();
				} catch (IOException x) {
				}
			}
			server = null;
			c = client;
			client = null;
		}
		if (c != null) {
			c.close();
		}
	}

	public synchronized int getPort() {
		return server == null ? requestedPort : server.getLocalPort();
	}

	public synchronized int getPlaylistId() {
		return playlistId;
	}

	public synchronized long getMediaTimeNanos() {
		return now();
	}

	public synchronized float getRate() {
		return rate;
	}

	public synchronized int getLastKeyCode() {
		return lastKeyCode;
	}

	public synchronized void setFlags(int flags) {
		this.flags = flags;
	}

	/** the disc in the player, reported with its status */
	public synchronized void setDisc(int disc) {
		this.disc = disc;
	}

	public synchronized void setPlaylist(int playlistId, long timeNanos) {
		this.playlistId = playlistId;
		rebase(timeNanos);
	}

	public synchronized void setRate(float rate) {
		rebase(now());
		this.rate = rate;
	}

	private long now() {
		return clamp(timeNanos + (long) ((System.nanoTime() - clock) * (double) rate));
	}

	private void rebase(long time) {
		timeNanos = clamp(time);
		clock = System.nanoTime();
	}

	private static long clamp(long time) {
		return Math.max(0, Math.min(DURATION, time));
	}

	private synchronized byte[] status() {
		PlaybackStatusMessage m = new PlaybackStatusMessage();
		m.setPlaylistId(playlistId);
		m.setMediaTimeNanos(now());
		m.setMediaDuration(DURATION);
		m.setRate(rate);
		m.setFlags(flags);
		m.setDiscNumber(disc);
		return m.pack();
	}

	private void obey(Client c, byte[] frame) {
		switch (Message.peek(frame)) {
			case DiscussMessage.ID:
				c.talking = true;
				c.send(status());
			break;
			case EndMessage.ID:
				c.talking = false;
			break;
			case SetMediaRateMessage.ID: {
				SetMediaRateMessage m = new SetMediaRateMessage();
				m.unpack(frame);
				setRate(m.getRate());
			}
			break;
			case SetMediaTimeMessage.ID: {
				SetMediaTimeMessage m = new SetMediaTimeMessage();
				m.unpack(frame);
				seek(m.getNanos());
			}
			break;
			case PlayMediaMessage.ID: {
				PlayMediaMessage m = new PlayMediaMessage();
				m.unpack(frame);
				play(m.getPlaylistId(), m.getStartNanos());
			}
			break;
			case RemoteKeyMessage.ID: {
				RemoteKeyMessage m = new RemoteKeyMessage();
				m.unpack(frame);
				key(m.getKeyCode());
			}
			break;
		}
	}

	private synchronized void seek(long timeNanos) {
		rebase(timeNanos);
	}

	private synchronized void play(int playlistId, long startNanos) {
		setPlaylist(playlistId, startNanos);
		rate = 1;
	}

	private synchronized void key(int keyCode) {
		lastKeyCode = keyCode;
		if (keyCode == KEY_TOPMENU) {
			setPlaylist(PLAYLIST_TOPMENU, 0);
		}
	}

	private void accept(ServerSocket s) {
		while (!s.isClosed()) {
			try {
				Client c = new Client(s.accept());
				Client old;
				synchronized (this) {
					if (server != s) {
						c.close();
						return;
					}
					old = client;
					client = c;
				}
				if (old != null) {
					old.close();
				}
				daemon("DiscPlayer-client", c::read);
			} catch (IOException x) {
			}
		}
	}

	private void tick(ServerSocket s) {
		while (!s.isClosed()) {
			try {
				Thread.sleep(250);
			} catch (InterruptedException x) {
				return;
			}
			Client c;
			synchronized (this) {
				c = client;
			}
			if (c != null && c.talking) {
				c.send(status());
			}
		}
	}

	private static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	private final class Client {

		private final Socket			socket;
		private final DataOutputStream	out;
		volatile boolean				talking;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			socket.setTcpNoDelay(true);
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		void read() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int length = in.readInt();
					if (length < 4 || length > 1 << 20) {
						break;
					}
					byte[] frame = new byte[length];
					in.readFully(frame);
					try {
						obey(this, frame);
					} catch (RuntimeException x) {
						// a malformed message is skipped
					}
				}
			} catch (IOException x) {
			} finally {
				close();
				synchronized (DiscPlayer.this) {
					if (client == this) {
						client = null;
					}
				}
			}
		}

		synchronized void send(byte[] data) {
			try {
				out.writeInt(data.length);
				out.write(data);
				out.flush();
			} catch (IOException x) {
				close();
			}
		}

		void close() {
			talking = false;
			try {
				socket.close();
			} catch (IOException x) {
			}
		}
	}
}
