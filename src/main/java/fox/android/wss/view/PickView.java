/*
 * LabelView that loads the header font from the app's assets when it is constructed and applies it
 * with normal style; each instance creates its own Typeface.
 */
package fox.android.wss.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;

import jargon.android.view.LabelView;

public class PickView extends LabelView {
	
	public PickView(final Context context, final AttributeSet attrs) {
		super(context,attrs);
	    
		final AssetManager asm = context.getAssets();
    	final Typeface type = Typeface.createFromAsset(asm, "fonts/header.ttf");
    	setTypeface(type, Typeface.NORMAL);
	}
}
