/*
 * shows a first visit dialog whose text has an icon in place of a placeholder, and closes it on an
 * action broadcast. show builds a dialog only while none is held, and it registers for actions
 * first. both the action and a user cancel go through onCancel, which unregisters and clears the
 * field so a later show can build a new dialog.
 */
package fox.android.wss;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import jargon.android.x.Actions;
import jargon.android.x.DBG;

public class PopupDownloadFirstVisit implements Actions.Receiver, OnCancelListener
{

    
    /**
     * set while a dialog is built or open and cleared in onCancel; show does nothing while it is
     * set.
     */
    private Dialog dialog;
    
    
    PopupDownloadFirstVisit()
    {
    }
    
    
    void show( Activity activity )
    {
        try
        {
            if ( dialog == null )
            {
                // Registered with the activity before the dialog is built, so ACTION_POP_DOWNLOADFV_CLOSE
                // can close it.
                Actions.register( activity, this );
                dialog = new Dialog( activity, R.style.transparent );
                int layoutid = Configuration.isLargeScreen() ? R.layout.popup_downloadfirstvisit : R.layout.popup_downloadfirstvisit_ms;
                dialog.setContentView( layoutid );
                dialog.setOnCancelListener( this );
                
                // replace the "(icon)" placeholder in the text with the options icon
                TextView textview = ( TextView )dialog.findViewById( R.id.downloadfirstview_text );
                String message = activity.getString( R.string.downloadfirstview_text );
                SpannableString spannablestring = new SpannableString( message );
                ImageSpan imagespan = new ImageSpan( activity, R.drawable.options_reveal );
                // start + 6 spans exactly the six characters of "(icon)".
                int start = spannablestring.toString().indexOf( "(icon)" );
                spannablestring.setSpan( imagespan, start, start + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                textview.setText( spannablestring );
                dialog.show();
            }
        }
        catch ( Exception x )
        {
            DBG.msg( x );
        }
    }


    @Override
    public void action( int id )
    {
        switch ( id )
        {
            case WSS.ACTION_POP_DOWNLOADFV_CLOSE:   
                if ( dialog != null )
                    dialog.cancel();
                break;
            default:
                break;
            
        }
    }


    @Override
    public void onCancel( DialogInterface dialog )
    {
        // clearing the field lets the next show build a fresh dialog.
        Actions.unregister( this.dialog.getContext(), this );
        this.dialog = null;
    }
    
    
}
