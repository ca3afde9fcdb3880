/*
 * Hosts one full-screen view, a video, gallery or turntable, chosen by the type of the
 * controller's current feature and inflated into a frame. While resumed it takes Actions: in
 * synced second-screen mode a feature time update may switch the view to the event playing at that
 * time, and back returns to the panel stored as the full-screen source. A view implementing Messy
 * is cleaned up before it is replaced and when the fragment is destroyed.
 */
package fox.android.wss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jargon.android.x.DBG;

import fox.android.wss.models.FSSEContent;
import fox.android.wss.models.FSSEContentManager;
import fox.android.wss.models.WSSEvent;
import fox.android.wss.models.WSSEventManager;
import fox.android.wss.view.VideoView;

import jargon.android.x.Actions;

import java.util.List;

public class CFFullScreenFeature extends Content implements Actions.Receiver {

	private View contentview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fullscreenfeature, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadcurrentfeature();
	}

	@Override
	public void action(int action) {
		switch (action) {
			// Time sync is skipped when the source is CFFavorites or a supertype of it, when sync
			// is off, or outside second-screen console mode.
			case WSS.ACTION_FEATURE_TIME:	if (!WSSController.instance.queryFullScreenSource().isAssignableFrom(CFFavorites.class) && 
									WSSController.instance.isSync() && WSSController.instance.queryConsoleMode() == WSS.CONSOLE_MODE_SS) {
									synceventtotime(WSSController.instance.queryFeatureTimeMS());
								}
								break;
			case WSS.ACTION_BACK:		back(); break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Actions.register(getActivity(), this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Actions.unregister(getActivity(), this);
	}

	@Override
	public void onDestroy() {
		if (contentview instanceof Messy)
			((Messy) contentview).cleanup();

		super.onDestroy();
	}

	private void loadcurrentfeature() {
		try {
			ViewGroup root = (ViewGroup) this.getView().findViewById(R.id.fullscreenfeaturegalleriaframe);
			FullScreenFeature fullscreenfeature = WSSController.instance.queryFullScreenFeature();

			// The previous view is cleaned up and removed before a new one is inflated.
			if (contentview instanceof Messy)
				((Messy) contentview).cleanup();
			root.removeAllViews();

			// A null feature or any other type leaves the frame empty.
			if (fullscreenfeature != null)
				switch(fullscreenfeature.type) {
				case WSSEvent.TYPE_VIDEO:
					this.getActivity().getLayoutInflater().inflate(R.layout.video, root);
					contentview = this.getView().findViewById(R.id.video);
					WSSController.instance.requestVideoPlay();
					break;

				case WSSEvent.TYPE_GALLERY:
					this.getActivity().getLayoutInflater().inflate(R.layout.galleria, root);
					contentview = this.getView().findViewById(R.id.galleria);
					break;

				case WSSEvent.TYPE_TURNTABLE:
					this.getActivity().getLayoutInflater().inflate(R.layout.turntable, root);
					contentview = this.getView().findViewById(R.id.turntableview);
					break;
				}
		} catch (Exception x) {
			DBG.msg(x);
		}
	}

	private void back() {
		try {
			// While the video shows progress, back does nothing.
			if (contentview instanceof VideoView) {
				VideoView vv = (VideoView) contentview;
				if (vv.isProgressShowing()) return;
			}
			
			// A synced video in second-screen mode gets a message rate of 1 before leaving.
			if (WSSController.instance.isSync() && WSSController.instance.queryConsoleMode() == WSS.CONSOLE_MODE_SS) {
				FullScreenFeature fullscreenfeature = WSSController.instance.queryFullScreenFeature();
				if (fullscreenfeature != null && fullscreenfeature.type == WSSEvent.TYPE_VIDEO)
					WSSController.instance.requestMessageRate(1.f);
			}
			Class<Content> content = WSSController.instance.queryFullScreenSource();
			WSSController.instance.setFullScreenMode(false);
			// Returning to favorites also calls requestRevealContents before the panel is set.
			if (content.isAssignableFrom(CFFavorites.class)) 
				WSSController.instance.requestRevealContents();
			WSSController.instance.requestContent("panel", content);
		} catch (Exception x) {
			DBG.msg(x);
		}
	}

	/**
	 * Expects events ordered by start time and picks the one whose start is before ms and whose
	 * next event starts after it; the last one runs to Long.MAX_VALUE. With starts 0, 5000, 9000
	 * and ms 6000 that is index 1; ms exactly 5000 matches none, since both bounds are strict. A
	 * match already shown stops the search without reloading.
	 */
	private void synceventtotime(long ms) {
		List<WSSEvent> eventlist = WSSEventManager.instance.getCurrentEvents();
		FullScreenFeature fullscreenfeature = WSSController.instance.queryFullScreenFeature();

		for (WSSEvent event : eventlist) {
			int eventindex = eventlist.indexOf(event);
			int nextindex = eventindex + 1;
			long nexteventstart = (nextindex < eventlist.size()) ? eventlist.get(nextindex).getStartTime() : Long.MAX_VALUE;

			if (event.getStartTime() < ms && nexteventstart > ms) {
				if (event.id != fullscreenfeature.id) {
					WSSController.instance.setEvent(eventindex);
					FSSEContent content = FSSEContentManager.instance.getContent(event);
					if (content != null) {
						FullScreenFeature feature = new FullScreenFeature(event.id, event.type, event.category, content.fullpath());
						WSSController.instance.setFullScreenFeature(feature);
						loadcurrentfeature();
					}
				}
				break;
			}
		}
	}
}
