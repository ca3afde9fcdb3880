/*
 * An image button of the CommandHolderImageButton kind that adds only the constructor used for
 * inflation from layout XML.
 */
package fox.android.wss.view;

import android.content.Context;
import android.util.AttributeSet;

import jargon.android.view.CommandHolderImageButton;

    public class ContentsConcealButton extends CommandHolderImageButton
    {
        public ContentsConcealButton(Context context, AttributeSet attributeset){
            super(context,attributeset);
        }
    }
