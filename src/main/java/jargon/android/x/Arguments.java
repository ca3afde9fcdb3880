/*
 * The constructor splits the string once into a map that keeps insertion order; the getters only
 * look up a key, convert its value, and fall back when the key is absent.
 */
package jargon.android.x;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Arguments as "key=value" pairs separated by ';', such as
 * "container=panel;content=fox.android.wss.CFHome". A value runs from the first '=' of its pair
 * to the next ';', so it may hold '=', '&amp;', '?' and ',' (URLs survive); keys and values are
 * trimmed.
 */
public class Arguments
{
	private final Map<String, String> arguments = new LinkedHashMap<String, String>();

	public Arguments( String string )
	{
		if( string != null )
		{
			// Example: "a=1; b = x=y ;c" gives a→1 and b→x=y; c has no '=' and is dropped.
			for( String pair : string.split( ";" ) )
			{
				int equals = pair.indexOf( '=' );
				// A pair that starts with '=' is dropped, and a later duplicate key replaces the
				// earlier value.
				if( equals > 0 )
					arguments.put( pair.substring( 0, equals ).trim(), pair.substring( equals + 1 ).trim() );
			}
		}
	}

	/** the value of key, or null */
	public Object getArgument( String key )
	{
		return arguments.get( key );
	}

	public int getArgumentINT( String key, int fallback )
	{
		String value = arguments.get( key );
		// A value that is present but not numeric throws NumberFormatException; the fallback
		// applies only when the key is absent.
		return value != null ? Integer.parseInt( value ) : fallback;
	}

	public float getArgumentFLOAT( String key, float fallback )
	{
		String value = arguments.get( key );
		return value != null ? Float.parseFloat( value ) : fallback;
	}

	public boolean getArgumentBOOL( String key, boolean fallback )
	{
		String value = arguments.get( key );
		// Util.affirmative decides which values count as true.
		return value != null ? Util.affirmative( value ) : fallback;
	}

	@Override
	public String toString()
	{
		return arguments.toString();
	}
}
