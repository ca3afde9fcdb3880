/*
 * A volatile boolean set by trip and cleared by reset, so a read on any thread sees the latest
 * write.
 */
package jargon.android.x;

/**
 * A flag that is tripped once and stays tripped until it is reset; safe across threads.
 */
public class Latch
{
	private volatile boolean tripped;

	public void trip() { tripped = true; }

	public void reset() { tripped = false; }

	public boolean tripped() { return tripped; }
}
