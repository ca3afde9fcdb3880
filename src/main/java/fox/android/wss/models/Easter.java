/*
 * A counter: callers report each tap on the hidden spot with easter() and anything else with
 * fail(), then ask congrats().
 */
package fox.android.wss.models;

/**
 * The easter egg on the home screen: a run of taps on the hidden spot, with no other tap or
 * navigation between them, unlocks the locked events.
 */
public class Easter
{
	/** taps in a row that unlock */
	static final int TAPS = 5;

	/**
	 * Counts up without limit and only fail() resets it, so congrats() stays true after the fifth
	 * tap.
	 */
	private int taps;

	/** one tap on the hidden spot */
	public void easter() { taps++; }

	/** anything else breaks the run */
	public void fail() { taps = 0; }

	/** true once the run is long enough */
	public boolean congrats() { return taps >= TAPS; }
}
