package fox.android.wss;

// Wrapper for screen metrics.
//
public class ScreenConfiguration
{
	public final int wp; // width.
	public final int hp; // height.
	public final int dpi; // pixel density.
	private final String signature;
	/**
	 * Cached because the fields are final.
	 */
	private final int hash;
	
	// Constructor.
	// @param wp width in pixels.
	// @param hp height in pixels.
	// @param dpi pixel density.
	//
	public ScreenConfiguration(int wp, int hp, int dpi)
	{
		this.wp = wp;
		this.hp = hp;
		this.dpi = dpi;
		// Equality and hashing rest only on this string. For example, 480 x 800 at 240 gives
		// "<480x800@240>". Two instances are equal exactly when all three values match.
		this.signature = ("<" + wp + "x" + hp + "@" + dpi + ">");
		this.hash = signature.hashCode();
	}
	
	// equality check.
	//
	@Override
	public final boolean equals(Object obj)
	{
		boolean ret = false;

		if (obj instanceof ScreenConfiguration)
		{
			ScreenConfiguration sc = (ScreenConfiguration)obj;
			if (signature.equals(sc.signature)) ret = true;
		}
		return ret;
	}
	
	// Java object hash.
	//
	@Override
	public final int hashCode()
	{
		return hash;
	}
	
	// describes the instance.
	// @return a string containing the configuration metrics.
	//
	@Override
	public String toString()
	{
		return signature;
	}
}
