package fox.android.wss;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import jargon.android.x.DBG;

/**
 *
 * dialog that lets the user edit a caption and post it to facebook.
 * 
 */
class PopupFacebook implements OnCancelListener, OnClickListener
{

    private Dialog dialog;
    private EditText textbox;

    
    PopupFacebook()
    {
        
    }
    
    
    /**
     *
     * should sit here with caption until user submits or cancels
     */
    void show( Activity activity, String defaulttext )
    {
        try
        {
            // Unlike the download popups, every call builds a new dialog and replaces the
            // reference to any earlier one.
            dialog = new Dialog( activity, R.style.transparent );
            dialog.setContentView( R.layout.popupfacebook );
            
            // prefill the caption and put the cursor after it
            textbox = ( EditText )dialog.findViewById( R.id.publishtext );
            textbox.setText( defaulttext + " " );
            // The cursor goes after the added space. For example, "News" becomes "News " with the
            // cursor at 5.
            textbox.setSelection( defaulttext.length() + 1 );
            
            Button publish = ( Button )dialog.findViewById( R.id.publish_button );
            Button cancel = ( Button )dialog.findViewById( R.id.cancel_button );
            
            cancel.setOnClickListener( new OnClickListener()
            {

                @Override
                public void onClick( View v )
                {
                    close();
                }
                
            });
            
            publish.setOnClickListener( this );
            
            dialog.setOnCancelListener( this );
            dialog.setCanceledOnTouchOutside( true );
            dialog.setCancelable( true );
            dialog.show();
        }
        catch ( Exception x )
        {
            DBG.msg( x );
        }
    }


    /**
     * called when the overlay is cancelled
     */
    @Override
    public void onCancel( DialogInterface dialog )
    {
        close();
    }


    /**
     * 
     * post the entered text to facebook
     * 
     */
    @Override
    public void onClick( View v )
    {
        // The text is read before close, while the dialog still exists.
        SocialManager.instance.postToFacebook( textbox.getText().toString() );
        close();
    }
    
    
    /**
     *
     * clean up after a popup facebook process dialog is finished with
     */
    private void close()
    {
        try
        {
            // The null check makes close safe to reach twice, from the cancel button and then from
            // the cancel listener.
            if ( dialog != null )
            {
                dialog.cancel();
                dialog.dismiss();
                dialog = null;
            }
        }
        catch ( Exception x )
        {
            DBG.msg( x );
        }
    }
    
}
