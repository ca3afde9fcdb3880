package fox.android.wss;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import fox.android.wss.models.ContentReference;
import fox.android.wss.models.FSSEContent;
import fox.android.wss.models.FSSEContentManager;
import fox.android.wss.models.StorageManager;
import fox.android.wss.models.Store;

import jargon.android.x.Actions;
import jargon.android.x.DBG;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 *
 * dialog that downloads all fsse content one file at a time and reports progress and storage use.
 *
 */
public class PopupDownloadAll implements OnCancelListener, StorageManager.Listener, Actions.Receiver
{

    private Dialog dialog;
    private ProgressBar progressView;
    private boolean inprogress;
    /**
     * Sizes are in bytes. Both are summed as long so large totals do not overflow an int.
     */
    private long totalsectionsize;
    private long downloadedsize;

    private FSSEContent currentdownload;
    private TextView requiredLabel;
    private TextView usedLabel;
    private TextView availableLabel;

    /**
     * The queue of files still to fetch. Its head is the current download until the stored
     * callback removes it.
     */
    private final List<FSSEContent> undownloadedcontent = new LinkedList<FSSEContent>();

    public enum ACTION { start, resume, cancel, close, delete }


    PopupDownloadAll()
    {
        
    }

    void show( Activity activity )
    {
        try
        {
            // Only one dialog at a time; a repeat show while it is open does nothing.
            if ( dialog == null )
            {
                dialog = new Dialog( activity, R.style.transparent );
                int layoutid = Configuration.isLargeScreen() ? R.layout.popup_downloadall : R.layout.popup_downloadall_ms;
                dialog.setContentView( layoutid );

                // retrieve some gui references
                getViews();

                // find which content is already downloaded and which is outstanding
                catalogue();

                // set the labels based on new catalogue
                updateUI( false );

                // Registered with the dialog context, so close must unregister with that same
                // context.
                Actions.register( dialog.getContext(), this );
                dialog.setOnCancelListener( this );
                dialog.setCanceledOnTouchOutside( true );
                dialog.show();
            }

        }

        catch ( Exception x )
        {
            DBG.msg( x );
        }

    }


    @Override
    public void onCancel( DialogInterface dialog )
    {
        close();
    }


    @Override
    public void action( int id )
    {
        switch ( id )
        {
            case WSS.ACTION_POP_DOWNLOAD:
                // The controller's popdownload state, not the action id, decides which button was
                // pressed.
                switch ( WSSController.instance.queryPopDownload() )
                {
                    case cancel:
                        cancelPressed();
                        break;
                    case close:
                        close();
                        break;
                    case start:
                    case resume:
                        startPressed();
                        break;                    
                    case delete:
                    	deletePressed();
                    	break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        
    }
    
    
    @Override
    public void stored( Store store )
    {
        onDownloadComplete();
    }

    

    @Override
    public void failed( Store store )
    {
        onDownloadFailed();
    }

    
    
    @Override
    public void progress( Store store, int bytes )
    {
        onDownloadProgress( bytes );
    }

    
    

    /**
     * clean up after a download all process dialog is finished with
     *
     */
    private void close()
    {

        try
        {
            if ( dialog != null )
            {
                Actions.unregister( dialog.getContext(), this );
                // The reference is nulled last, so a second close, such as one reached through the
                // cancel listener, does nothing.
                inprogress = false;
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


    /**
     * retrieve references to gui that we need to access frequently from our methods
     *
     */
    private void getViews()
    {

        try
        {
            requiredLabel = ( TextView )dialog.findViewById( R.id.required_mb );
            usedLabel = ( TextView )dialog.findViewById( R.id.used_mb );
            availableLabel = ( TextView )dialog.findViewById( R.id.available_mb );
            progressView = ( ProgressBar )dialog.findViewById( R.id.da_progress );

        }

        catch ( Exception x )
        {
            DBG.msg( x );
        }

    }


    /**
     *
     * fully catalogue and report on size of fsse content hierarchy in relation to storage manager instance
     *
     */
    private void catalogue()
    {

        // All totals are rebuilt from scratch. For example, three 10 MB files with one stored give
        // a total of 30 MB, 10 MB downloaded and two queued.
        totalsectionsize = 0;
        downloadedsize = 0;
        undownloadedcontent.clear();

        List<FSSEContent> fsse = FSSEContentManager.instance.getContents();
        ContentReference reference;
        for ( FSSEContent content : fsse )
        {
            totalsectionsize += content.filesize;
            reference = new ContentReference( content.fullpath() );

            File f = StorageManager.instance.find( reference );
            if ( f != null )
                downloadedsize += content.filesize;
            else
                undownloadedcontent.add( content );
        }

        // nothing left to download
        if ( undownloadedcontent.isEmpty() )
        {
            // This snaps the used size to the total, so the bar reads 100 and resume stays hidden.
            downloadedsize = totalsectionsize;
            inprogress = false;
        }
        
    }


    /**
     * sets the three current storage related labels.
     *
     */
    private void updateSizeLabels()
    {

        try
        {
            // Integer division truncates: 5,000,000 bytes gives 4882 KB and then 4 MB.
            long required = totalsectionsize / 1024 / 1024;
            requiredLabel.setText( required + " MB" );

            long used = downloadedsize / 1024 / 1024;
            usedLabel.setText( used + " MB" );

            long available = StorageManager.instance.getAvailableSpace() ;
            available /= 1024;
            available /= 1024;
            availableLabel.setText( available + " MB" );
        }

        catch ( Exception x )
        {
            DBG.msg( x );
        }

    }


    /**
     *
     * set the progress bar to the downloaded percentage of the total size.
     *
     */
    private void updateProgressBar()
    {

        try
        {
            // For example, 15 MB of 60 MB gives 0.25, so the bar is set to 25. With a zero total
            // the ratio is NaN, and the int cast turns it into 0.
            double progress = ( double )downloadedsize / ( double )totalsectionsize;
            int p = ( int )( progress * 100.0 );
            progressView.setProgress( p );
        }

        catch ( Exception x )
        {
            DBG.msg( x );
        }

    }


    /**
     *
     * update button visiblity in response to progress after catalogue is updated.
     */
    private void updateButtons()
    {

        try
        {
            View start = dialog.findViewById( R.id.da_start_btn );
            View resume = dialog.findViewById( R.id.da_resume_btn );
            Button cancel = ( Button )dialog.findViewById( R.id.da_cancel_btn );

            // set visibilities dynamically, b is true when the button is hidden
            boolean b;
            // Start shows only when idle with nothing downloaded.
            b = inprogress || downloadedsize > 0;
            start.setVisibility( b ? View.INVISIBLE: View.VISIBLE );
            // Resume shows only when idle with some but not all bytes downloaded.
            b = !( !inprogress && downloadedsize != 0 && downloadedsize != totalsectionsize );
            resume.setVisibility( b ? View.INVISIBLE: View.VISIBLE );
            // Cancel shows only during a download, and it is then labelled as pause.
            b = inprogress;
            cancel.setVisibility( b ? View.VISIBLE: View.INVISIBLE );
            cancel.setText( b ? R.string.downloadall_pause : R.string.downloadall_cancel );

        }

        catch ( Exception x )
        {
            DBG.msg( x );
        }

    }


    /**
     * if not already inprogress move forward
     */
    private void startPressed()
    {

        // The guard stops a second press from starting a parallel chain of downloads.
        if ( !inprogress )
        {
            // Totals are counted again from the stored files, so the bytes of a paused file are not
            // counted twice when it is fetched again.
            catalogue();
            inprogress = true;
            updateButtons();
            nextFile();
        }

    }


    /**
     * stop the current download
     *
     */
    private void cancelPressed()
    {
        onDownloadFailed();
    }


    private void deletePressed()
    {
    	final Context context = dialog.getContext();
    	AlertDialog.Builder dlg = new AlertDialog.Builder( context );
        dlg.setTitle( R.string.confirm_title );
        dlg.setMessage( R.string.confirm_message );
        dlg.setPositiveButton( R.string.confirm_yes, new OnClickListener()
        {

            @Override
            public void onClick( DialogInterface dlgInterface, int which )
            {
            	final ProgressDialog progress = new ProgressDialog( context, R.style.transparent );
            	progress.show();
            	
            	try
                {
	            	// This runs off the UI thread. updateUI posts its work back through a view, so
	            	// the labels still update on the UI thread.
	            	Runnable run = new Runnable(){
		            	@Override
						public void run()
		            	{
	            			inprogress = false;
		            		if ( currentdownload != null )
		            			StorageManager.instance.trash( currentdownload.id );
		            		currentdownload = null;
		            		StorageManager.instance.clear();
		            		// The queue and totals are rebuilt on the UI thread, where the chain reads them.
		            		requiredLabel.post( new Runnable(){ public void run(){ catalogue(); updateUI( false ); } } );
		            		progress.dismiss();
		                }
		            };
		            new Thread( run ).start();
                }
            	catch ( Exception x )
    			{
            		DBG.msg( x );
            		if ( progress.isShowing() )
            			progress.dismiss();
    			}
            	
            }
        } );
        dlg.setNegativeButton( R.string.confirm_no, null );
        dlg.show();
    }


    /**
     *
     * detemine if we have anything still to grab and progress this if we can
     * otherwise clean up download process
     *
     */
    private void nextFile()
    {

        if ( undownloadedcontent.isEmpty() )
        {
            inprogress = false;
            currentdownload = null;
            downloadedsize = totalsectionsize;
            updateUI( false );
        }

        else
        {
            // The head stays queued until it is stored, so a cancelled or failed file is retried
            // on resume.
            currentdownload = undownloadedcontent.get( 0 );
            if ( currentdownload != null )
            {
                ContentReference fpr = new ContentReference( currentdownload.fullpath() );
                // This object is the storage listener, so stored, failed and progress drive the
                // chain.
                StorageManager.instance.store( currentdownload.id, fpr, ContentReference.path( fpr ), this );
            }
        }

    }

    
    
    /**
     * proceed to next and update labels
     */
    private void onDownloadComplete()
    {

        // Callbacks that arrive after a cancel find currentdownload null and are ignored.
        if ( currentdownload != null )
        {
            undownloadedcontent.remove( currentdownload );
            currentdownload = null;
            // Passing true makes the posted update call nextFile, chaining one file at a time on
            // the UI thread.
            updateUI( true );
        }

    }


    private void onDownloadFailed()
    {
        try
        {
        
	        // Trashing the partial file happens off the UI thread, on the download it was asked for.
	        // currentdownload, inprogress and the buttons update at once without waiting for it.
	        final FSSEContent download = currentdownload;
	        currentdownload = null;
	        Runnable run = new Runnable(){
            	@Override
				public void run()
	        	{
	            	if ( download != null )
	            		StorageManager.instance.trash( download.id );
	            }
            };
            new Thread( run ).start();
            
            inprogress = false;
            updateUI( false );
        }
        catch ( Exception x )
		{
    		DBG.msg( x );
		}
    }

    
    
    private void onDownloadProgress( int bytes )
    {
        if ( currentdownload != null )
        {
            // bytes is added to the running total, so each callback must report only new bytes.
            downloadedsize += bytes;
            updateUI( false );
        }
    }


    /**
     *
     * @param startnext boolean indicates the next download should be triggered after updating
     */
    private void updateUI( final boolean startnext )
    {

        // schedule updating of buttons and labels on the ui thread
        Runnable update = new Runnable(){
        // Only startnext, not the inprogress field, decides whether the next
        // file starts.
        public void run()
        {
            updateSizeLabels();
            updateProgressBar();
            updateButtons();
            if ( startnext )
                nextFile();
        }
        };
        // requiredLabel must be set, so getViews has to run before any update.
        requiredLabel.post( update );
        
    }
    
}
