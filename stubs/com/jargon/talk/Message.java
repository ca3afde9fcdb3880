// Stand-in for the disc player's network library com.jargon.talk: base of all messages.
// Wire form of a message: big-endian [int id][fields...], written with java.nio.ByteBuffer.
package com.jargon.talk;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public abstract class Message {

	private final int	id;

	protected Message(int id) {
		this.id = id;
	}

	/**
	 * Returns the message id, the first big-endian int of the data.
	 */
	public static int peek(byte[] data) {
		return ByteBuffer.wrap(data).getInt();
	}

	public byte[] pack() {
		ByteBuffer buffer = ByteBuffer.allocate(4 + size());
		buffer.putInt(id);
		write(buffer);
		return buffer.array();
	}

	/**
	 * Fails with IllegalArgumentException on a different id, BufferUnderflowException on short data.
	 */
	public void unpack(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		int got = buffer.getInt();
		if (got != id) {
			throw new IllegalArgumentException("message id " + got + ", expected " + id);
		}
		read(buffer);
	}

	/** Size of the fields in bytes, without the id. */
	protected abstract int size();

	protected abstract void write(ByteBuffer buffer);

	protected abstract void read(ByteBuffer buffer);

	// Strings: int byte count (-1 for null), then UTF-8 bytes.
	protected static int sizeOf(String s) {
		return 4 + (s == null ? 0 : s.getBytes(StandardCharsets.UTF_8).length);
	}

	protected static void putString(ByteBuffer buffer, String s) {
		if (s == null) {
			buffer.putInt(-1);
		} else {
			byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
			buffer.putInt(bytes.length);
			buffer.put(bytes);
		}
	}

	protected static String getString(ByteBuffer buffer) {
		int n = buffer.getInt();
		if (n < 0) {
			return null;
		}
		byte[] bytes = new byte[n];
		buffer.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
