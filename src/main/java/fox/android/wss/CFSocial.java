/*
 * Shows a list of social posts while the fragment is on screen and sends three console actions to
 * SocialManager. onResume opens the aggregator and then registers for actions. onPause undoes both
 * in reverse order, and also detaches the aggregator from both networks' listeners before closing
 * it. The network used for a post is read from the controller each time the action arrives.
 */
package fox.android.wss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jargon.android.x.Actions;

/**
 * The social feed (R.layout.social), a content of the tiers: a SocialAggregator fills its list
 * while it shows. Its comment (3027), like (3037) and check-in (3038) buttons go to SocialManager.
 */
public class CFSocial extends Content implements Actions.Receiver {

	/**
	 * One aggregator for the fragment's whole life; it is opened on every resume and closed on
	 * every pause.
	 */
	private final SocialAggregator aggregator = new SocialAggregator();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// false: the container attaches the inflated view itself.
		return inflater.inflate(R.layout.social, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		aggregator.open(getActivity());
		Actions.register(getActivity(), this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Actions.unregister(getActivity(), this);
		// The listeners are removed before close(), so the aggregator is detached from both
		// networks by the time it shuts.
		SocialManager.instance.removeFacebookListener(aggregator);
		SocialManager.instance.removeTwitterListener(aggregator);
		aggregator.close();
	}

	public void action(int action) {
		switch (action) {
		case WSS.ACTION_POST_SOCIAL:
			// Only the exact string "twitter" picks Twitter; null or any other value falls back to
			// the Facebook dialog.
			if ("twitter".equals(WSSController.instance.querySocialPostMethod()))
				SocialManager.instance.showTwitterDialog(getString(R.string.social_postvia), getActivity());
			else
				SocialManager.instance.showFacebookDialog(getString(R.string.social_postvia), getActivity());
			break;
		case WSS.ACTION_LIKE:
			SocialManager.instance.likeOnFacebook(WSSController.instance.queryLikeable());
			break;
		case WSS.ACTION_CHECKIN:
			SocialManager.instance.postToFacebook(getString(R.string.share_fb_text));
			break;
		}
	}
}
