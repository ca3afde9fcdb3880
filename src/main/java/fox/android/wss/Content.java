package fox.android.wss;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import jargon.android.x.DBG;
import jargon.android.x.Util;

/**
 *
 * a fragment that presents some content and logs its lifecycle.
 */
public abstract class Content extends Fragment
{

	// --------------------------------------------------
	// fragment lifecycle
	// --------------------------------------------------

	/**
	 * called by os when this fragment object is created
	 */
	@Override
	public void onCreate( Bundle b )
	{
		super.onCreate( b );
		// Uses the runtime simple name, so each subclass logs under its own name without
		// overriding.
		DBG.msg( this.getClass().getSimpleName() + ".onCreate" );
	}

	/**
	 * called by os when this fragment object goes foreground
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		DBG.msg( this.getClass().getSimpleName() + ".onResume" );
	}
	
	/**
	 * called by os when this fragment object goes background
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		DBG.msg( this.getClass().getSimpleName() + ".onPause" );
	}

	/**
	 * called by os when this fragment's view is being destroyed, while getView still holds it
	 */
	@Override
	public void onDestroyView()
	{
		Util.release( getView() );
		super.onDestroyView();
	}

	/**
	 * called by os when this fragment is being destroyed
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		DBG.msg( this.getClass().getSimpleName() + ".onDestroy" );
	}


	/**
	 *
	 * page name reported to analytics for this content; the class name by default.
	 */
	String analyticsPageName()
	{
		// This is the fully qualified name, including the package. Subclasses in this package can
		// override it to report another name.
		return getClass().getName();
	}

}
