/*
 * Remote-control button that keeps its superclass behavior but draws its text in the base font
 * loaded from the app's assets.
 */
package fox.android.wss.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import jargon.android.view.AnimatedCommandHolderButton;

public class RemoteButton extends AnimatedCommandHolderButton
{
	public RemoteButton(Context context, AttributeSet attributes)
	{
		super(context, attributes);
		Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/base.ttf");
		this.setTypeface(type);
	}
}
