/*
 * Splits label text at its first two newlines into at most three trimmed lines, stored as char
 * arrays for drawing, and records how many lines need to be drawn.
 */
package fox.android.wss.view;

import jargon.android.x.DBG;

class Label {
	
	final int numlines;
	final char[] line1,line2,line3;
	
	Label(final String text) {
		String _line1 = "", _line2 = "", _line3 = "";
		int _numlines = 0;
		if( text != null ) {
			try {
				int i = text.indexOf('\n');
				// Because the test is i > 0, a newline at index 0 is not a split point: "\nA"
				// stays in line1 and trims to "A". Everything after a second newline, further
				// newlines included, goes to line3.
				if( i > 0 ) {
					_line1 = text.substring(0,i);
					String remainder = text.substring(i+1);
					i = remainder.indexOf('\n');
					if( i > 0 ) {
						_line2 = remainder.substring(0,i);
						_line3 = remainder.substring(i+1);
					} else {
						_line2 = remainder;
					}
				} else {
					_line1 = text;
				}
				_line1 = _line1.trim();
				_line2 = _line2.trim();
				_line3 = _line3.trim();
			} catch(Exception x) { DBG.msg(x); }
		}
		// Null text, or an exception while splitting, still yields three arrays, empty where
		// nothing was set, so drawing code never meets a null line.
		line1 = _line1.toCharArray();
		line2 = _line2.toCharArray();
		line3 = _line3.toCharArray();
		// numlines runs to the last non-empty line, so a blank line before it is drawn as blank.
		if( line1.length>0 ) { _numlines = 1; }
		if( line2.length>0 ) { _numlines = 2; }
		if( line3.length>0 ) { _numlines = 3; }
		numlines = _numlines;
	}
}
