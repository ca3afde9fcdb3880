package fox.android.wss;

import android.app.Activity;
import android.app.Application;

import fox.android.wss.models.CacheManager;

import jargon.android.x.Actions;
import jargon.android.x.DBG;

import java.util.LinkedList;
import java.util.List;

/**
 * Base {@link Application} for any 'Console Application`.
 */
public class WSSApplication extends Application {

	/** static instance, for opportunistic access when needed */
	public static WSSApplication	instance;

	/** keep a list of {@link Activity}s in the stream */
	static final List<Activity>		activityinstances	= new LinkedList<Activity>();

	/** registers the instance and sets the debug tag */
	public WSSApplication() {
		// Set in the constructor, so instance and the debug tag exist before onCreate runs.
		instance = this;
		DBG.TAG = "wss";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DBG.msg("wssApplication.onCreate");
		try {
			// Starts each application creation with an empty list.
			activityinstances.clear();
		} catch (Exception x) {
			DBG.msg(x);
		}
		WSSController.instance.open(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Android calls onTerminate only in emulated processes, never on production devices, so
		// this cleanup cannot be relied on.
		Actions.unregisterAll(this);
		CacheManager.instance.purge();
		WSSController.instance.close();
		DBG.msg("wssApplication.onTerminate");
	}
}
