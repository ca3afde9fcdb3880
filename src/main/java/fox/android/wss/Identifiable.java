package fox.android.wss;

import java.io.Serializable;

/**
 *
 * keyed by id and that is it
 * has to be extended to go anywhere smart.
 *
 */
public abstract class Identifiable implements Serializable
{

	private static final long serialVersionUID = 6932481713325613232L;

	public final String id;
	
	/**
	 * set the one identifying parameter that content has
	 */
	public Identifiable( String id )
	{
		// Concatenation turns a null id into the string "null", so id is never null and equals and
		// hashCode cannot throw.
		this.id = id + "";
	}
	
	
	/**
	 * equality on id only.
	 */
	@Override
	public final boolean equals( Object object )
	{
		// Equality and hash depend on id alone. Different subclasses with the same id compare
		// equal, and final stops subclasses changing this.
		boolean r = false;
		if ( object instanceof Identifiable )
		{
			Identifiable that = ( Identifiable )object;
			r = id.equals( that.id );
		}
		return r;	
	}


	@Override
	public final int hashCode()
	{
		return id.hashCode();
	}
	
}
