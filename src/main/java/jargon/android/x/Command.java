/*
 * Callback type that views and code invoke, passing the circumstance along.
 */
package jargon.android.x;

/**
 * An action that a view or the code runs with the circumstance it was given.
 */
public interface Command
{
	void invoke( Circumstance c );
}
