/*
 * onCreateView inflates the layout and loads the asset page into its WebView before returning it.
 */
package fox.android.wss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Shows the discourse layout: its title, and the index page of the discoursepath asset folder.
 */
public class CFDiscourse extends Content {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.discource, container, false);
		WebView content = (WebView) view.findViewById(R.id.discourse_content);
		// discoursepath must end with a slash, because index.html is appended to it directly.
		content.loadUrl("file:///android_asset/" + getResources().getString(R.string.discoursepath) + "index.html");
		return view;
	}
}
