/*
 * onCreateView only inflates the empty layout without attaching it, and the container adds it
 * itself.
 */
package fox.android.wss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An empty slot.
 */
public class CFEmpty extends Content
{
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		return inflater.inflate( R.layout.empty, container, false );
	}
}
