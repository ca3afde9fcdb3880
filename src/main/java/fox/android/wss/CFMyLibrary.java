package fox.android.wss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows only the mylibrary layout; it has no state or actions.
 */
public class CFMyLibrary extends Content {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mylibrary, container, false);
		return view;
	}
}
