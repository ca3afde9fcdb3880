/*
 * A CommandHolderButton that adds only the constructor used for inflation from layout XML.
 */
package fox.android.wss.view;

import android.content.Context;
import android.util.AttributeSet;

import jargon.android.view.CommandHolderButton;

    public class ContentsRevealButton extends CommandHolderButton
    {
        public ContentsRevealButton(Context context, AttributeSet attributeset){
            super(context,attributeset);
        }
    }
