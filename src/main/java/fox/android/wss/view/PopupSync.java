/*
 * Shows a cancelable sync popup from a fixed layout that also closes on an outside touch;
 * cancelling it or calling close dismisses it and drops the dialog, so showing turns false.
 */
package fox.android.wss.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import fox.android.wss.R;

import jargon.android.x.DBG;

public class PopupSync implements DialogInterface.OnCancelListener
{
    private Dialog dialog;
    
    public void show(Activity activity)
    {
    	try
    	{
	    dialog = new Dialog(activity, R.style.dialog);
	    dialog.setCancelable(true);
	    dialog.setCanceledOnTouchOutside(true);
	    dialog.setOnCancelListener(this);
	    dialog.setContentView(R.layout.synctopopup);
	    dialog.show();
		}
	catch(Exception x)
	{
		DBG.msg(x);
	}
    }
    
    public void onCancel(DialogInterface dialog)
    {
    	close();
    }
    
    /**
     * True only while a dialog exists and is on screen.
     */
    public boolean showing()
    {
        return dialog != null && dialog.isShowing();
    }
    
    public void close()
    {
    	try
    	{
    		if(dialog != null)
    		{
    			dialog.cancel();
    			dialog.dismiss();
    			dialog = null;
    		}
    	}
    	catch(Exception x)
    	{
    		DBG.msg(x);
    	}
    }
}
