/*
 * Contract for archive group views that are opened with a key and a parameter string and later
 * closed.
 */
package fox.android.wss.view;

import android.content.Context;

public interface IArchiveGroupView {
	void open(Context context, int key, String parameters);
	void close();
}
