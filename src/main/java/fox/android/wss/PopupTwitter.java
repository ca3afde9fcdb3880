/*
 * Shows a transparent dialog whose text box starts with the given text. Publish sends the box's
 * current text through SocialManager.postToTwitter, while the cancel button, a touch outside or
 * the back key each end in close. The dialog and text box stay in fields so the click callbacks
 * can reach them.
 */
package fox.android.wss;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import jargon.android.x.DBG;

class PopupTwitter implements DialogInterface.OnCancelListener, View.OnClickListener
{
	private Dialog dialog;
	private EditText textbox;

	void show(final Activity activity, String defaulttext)
	{
		try
		{
			dialog = new Dialog(activity, R.style.transparent);
			dialog.setContentView(R.layout.popuptwitter);
			//add an extra space after the default text.
			textbox = (EditText)dialog.findViewById(R.id.publishtext);
			textbox.setText(defaulttext + " ");
			//move the cursor to the end.
			textbox.setSelection(defaulttext.length()+1);
			Button sharebutton = (Button)dialog.findViewById(R.id.publish_button);
			Button cancelbutton = (Button)dialog.findViewById(R.id.cancel_button);
			cancelbutton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					close();
				}
			});
			sharebutton.setOnClickListener(this);
			dialog.setOnCancelListener(this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
		catch (Exception x) {DBG.msg(x);}
	}
	
	public void onCancel(DialogInterface dialogInterface)
	{
		close();
	}
	
	public void onClick(View v)
	{
		SocialManager.instance.postToTwitter(textbox.getText().toString());
		close();
	}
	
	private void close()
	{
		try
		{
			// dialog is nulled after the first close, so later calls, such as the one arriving
			// through onCancel, do nothing.
			if (dialog != null)
			{
				dialog.cancel();
				dialog.dismiss();
				dialog = null;
			}
		}
		catch (Exception x) {DBG.msg(x);}
	}
}
