/*
 * Lets code fetch the command a view carries, in order to invoke it.
 */
package jargon.android.x;

/**
 * A view that holds a command to run.
 */
public interface CommandHolder
{
	Command getCommand();
}
