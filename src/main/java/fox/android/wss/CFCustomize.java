/*
 * The list shows the names from customizeitems, and onItemClick uses the tapped position to pick
 * the content from customizecontents. Both arrays must therefore keep the same length and order.
 * The choice is applied through the CContent command with an argument string.
 */
package fox.android.wss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import fox.android.wss.cmd.CContent;

import jargon.android.x.Circumstance;

/**
 * The customize list of a contents tier: picking an item puts that content into the tier this list
 * is shown in (R.array.customizeitems names the contents of R.array.customizecontents).
 */
public class CFCustomize extends Content implements AdapterView.OnItemClickListener
{
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		ListView list = (ListView)inflater.inflate( R.layout.customize, container, false );
		list.setAdapter( new ArrayAdapter<String>( getActivity(), R.layout.customizeitem, getResources().getStringArray( R.array.customizeitems ) ) );
		list.setOnItemClickListener( this );
		return list;
	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id )
	{
		// The tier follows from the fragment's own id: contentstier2 in contentstier2fragment,
		// contentstier1 anywhere else.
		String tier = getId() == R.id.contentstier2fragment ? "contentstier2" : "contentstier1";
		String content = getResources().getStringArray( R.array.customizecontents )[position];
		// For example, position 1 in tier 2 sends container=contentstier2;content= followed by the
		// second entry of customizecontents.
		new CContent().invoke( new Circumstance( 0, "container=" + tier + ";content=" + content, 0 ) );
	}
}
