/*
 * CommandHolderButton subclass that adds only the inflation constructor, giving the reveal button
 * a type of its own.
 */
package fox.android.wss.view;

import android.content.Context;
import android.util.AttributeSet;

import jargon.android.view.CommandHolderButton;

public class OptionsRevealButton extends CommandHolderButton {
		
	public OptionsRevealButton(final Context context, final AttributeSet attrs) {
        super(context,attrs);
	}
}
