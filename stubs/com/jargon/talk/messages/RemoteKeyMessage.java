// Stand-in for the disc player's network library com.jargon.talk: a remote control key.
// Fields: [int keyCode][int keyIdiom].
package com.jargon.talk.messages;

import java.nio.ByteBuffer;

import com.jargon.talk.Message;

public class RemoteKeyMessage extends Message {

	public static final int	ID	= 50004;

	private int				keyCode;
	private int				keyIdiom;

	public RemoteKeyMessage() {
		super(ID);
	}

	public int getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}

	public int getKeyIdiom() {
		return keyIdiom;
	}

	public void setKeyIdiom(int keyIdiom) {
		this.keyIdiom = keyIdiom;
	}

	@Override
	protected int size() {
		return 8;
	}

	@Override
	protected void write(ByteBuffer buffer) {
		buffer.putInt(keyCode).putInt(keyIdiom);
	}

	@Override
	protected void read(ByteBuffer buffer) {
		keyCode = buffer.getInt();
		keyIdiom = buffer.getInt();
	}
}
