package fox.android.wss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jargon.android.x.DBG;

/**
 * Shows only the mylibrary layout; it has no state. Its favorites button is the way to CFFavorites
 * on a large screen, which has no pick list: like the pick list, it records the panel it leaves.
 */
public class CFMyLibrary extends Content implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mylibrary, container, false);
		view.findViewWithTag("favorites").setOnClickListener(this);
		return view;
	}

	@SuppressWarnings("unchecked")
	public void onClick(View view) {
		try {
			WSSController.instance.setFullScreenSource(WSSController.instance.queryContent("panel"));
			WSSController.instance.requestContent("panel", (Class<Content>) Class.forName(CFFavorites.class.getName()));
		} catch (Exception x) { DBG.msg(x); }
	}
}
