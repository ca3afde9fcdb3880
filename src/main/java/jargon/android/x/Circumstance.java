/*
 * Immutable holder; the constructor parses the argument string into an Arguments at once, so a
 * null string gives an empty Arguments, never a null field.
 */
package jargon.android.x;

/**
 * What a command is invoked with: a reference id, the arguments and a user value.
 */
public class Circumstance
{
	public final int referenceid;
	public final Arguments arguments;
	public final int user;

	/**
	 * @param arguments key=value pairs in the format that {@link Arguments} reads; null for none
	 */
	public Circumstance( int referenceid, String arguments, int user )
	{
		this.referenceid = referenceid;
		this.arguments = new Arguments( arguments );
		this.user = user;
	}
}
