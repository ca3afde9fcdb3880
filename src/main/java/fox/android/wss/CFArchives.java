/*
 * onResume registers for actions and asks the controller for a group. The controller's group
 * broadcast then reaches action, which rebuilds the view in group. Only one group view lives in
 * the animator at a time: group and onPause both call close, which closes that view and removes
 * it. event and back hand navigation to the controller by naming another Content class to put in
 * the panel.
 */
package fox.android.wss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import fox.android.wss.view.ArchiveMapView;
import fox.android.wss.view.IArchiveGroupView;

import jargon.android.x.Actions;
import jargon.android.x.DBG;

/**
 * The archives (console mode 2): shows the current archive group, the root group "000" as the
 * archive map and any other group as a list. An archive event opens the wof screen, back steps
 * to the previous group and from the root goes home.
 */
public class CFArchives extends Content implements Actions.Receiver
{
	private ViewAnimator animator;
	private IArchiveGroupView groupview;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Both the large-screen layout and the phone layout must hold a ViewAnimator with id
		// archiveviewanimator, which group fills.
		final View view = inflater.inflate(Configuration.isLargeScreen() ? R.layout.archives : R.layout.archive_phone, container, false);
		animator = (ViewAnimator)view.findViewById(R.id.archiveviewanimator);
		return view;
	}

	/**
	 * Without a current group the archives start at the root. Either way the group is broadcast
	 * (3018), so the console and this fragment show it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Actions.register(getActivity(), this);
		if (WSSController.instance.queryArchiveGroup() == null)
			WSSController.instance.requestArchiveGroup("000");
		else
			WSSController.instance.requestArchiveCurrentGroup();
	}

	@Override
	public void onPause() {
		super.onPause();
		Actions.unregister(getActivity(), this);
		close();
	}

	public void action(final int action) {
		switch (action) {
			case WSS.ACTION_ARCHIVE_GROUP:
				group();
				break;
			case WSS.ACTION_ARCHIVE_EVENT:
				event();
				break;
			case WSS.ACTION_BACK:
				back();
				break;
		}
	}

	/**
	 * Replaces the shown group view with one for the current group.
	 */
	private void group() {
		try {
			close();
			final String group = WSSController.instance.queryArchiveGroup();
			// The content description differs by screen size and is handed to the group view
			// together with the group name.
			final int key = Configuration.isLargeScreen() ? R.xml.archive_content : R.xml.archive_content_ms;
			final View view;
			// Only the root group uses the map view. Every other group, a null one included, gets
			// the list layout, which must implement IArchiveGroupView for the cast below.
			if ("000".equals(group))
				view = new ArchiveMapView(getActivity());
			else
				view = getActivity().getLayoutInflater().inflate(R.layout.grouplistview, animator, false);
			animator.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// addView does not show the new child by itself, so it is made the displayed child
			// through its index.
			animator.setDisplayedChild(animator.indexOfChild(view));
			groupview = (IArchiveGroupView)view;
			groupview.open(getActivity(), key, group);
		} catch (Exception x) { DBG.msg(x); }
	}

	/**
	 * The archive event is already set (3019); the wof screen shows its events in console mode 2.
	 */
	@SuppressWarnings("unchecked")
	private void event() {
		try {
			// The class is looked up by name, so a missing class ends in the logged exception
			// instead of a crash.
			final Class<Content> wof = (Class<Content>)Class.forName("fox.android.wss.CFWof");
			WSSController.instance.requestContent("panel", wof);
		} catch (Exception x) { DBG.msg(x); }
	}

	@SuppressWarnings("unchecked")
	private void back() {
		try {
			// The root has no previous group, so back leaves the archives for the home panel
			// instead.
			if ("000".equals(WSSController.instance.queryArchiveGroup())) {
				final Class<Content> home = (Class<Content>)Class.forName("fox.android.wss.CFHome");
				WSSController.instance.requestContent("panel", home);
			} else
				WSSController.instance.requestArchivePreviousGroup();
		} catch (Exception x) { DBG.msg(x); }
	}

	/**
	 * Runs before each rebuild and on pause, so a paused fragment holds no group view and the next
	 * resume builds a fresh one.
	 */
	private void close() {
		if (groupview != null) {
			groupview.close();
			animator.removeView((View)groupview);
			groupview = null;
		}
	}
}
