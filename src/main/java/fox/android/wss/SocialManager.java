/*
 * Single shared entry point for Facebook and Twitter. open creates the Facebooker and Twitterer
 * clients from an Activity and close drops them; each use of either client is guarded by a null
 * check, so calls outside that window do nothing or return null or false. Login and posting calls
 * first check connectivity and raise an alert instead when offline. The dialog methods store an
 * optional photo, which the next one-argument post call attaches and then clears.
 */
package fox.android.wss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import jargon.android.social.Facebooker;
import jargon.android.social.Twitterer;

import twitter4j.ResponseList;
import twitter4j.Status;

public class SocialManager
{
	public static final SocialManager instance = new SocialManager();
	
	private Facebooker facebooker;
	private Twitterer twitterer;
	
	private final String FB_APPID = "YOUR_FACEBOOK_APP_ID";
	private final String TW_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private final String TW_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	private final String TW_CALLBACK = "callback:///";
	
	// photo to attach to the next post made from a dialog.
	private byte[] pendingphoto;
	/**
	 * Both popups are created once and reused for each dialog shown.
	 */
	private PopupFacebook facebookpop;
	private PopupTwitter twitterpop;
	
	private SocialManager()
	{
		facebookpop = new PopupFacebook();
		twitterpop = new PopupTwitter();
	}
	
	public void open(Activity app)
	{
		// A null activity leaves any existing clients in place.
		if (app != null)
		{
			//
			//Facebook init.
			//
			facebooker = new Facebooker(FB_APPID, app);
			
			//
			//Twitter init.
			//
			twitterer = new Twitterer(TW_KEY, TW_SECRET, TW_CALLBACK, app);
		}
	}
	
	public void close()
	{
		facebooker = null;
		twitterer = null;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results carrying the Twitter request code go to Twitterer; any other request code is
		// passed to Facebooker.
		if (requestCode == Twitterer.TWITTER_REQUESTCODE) // Twitter request.
		{
			if (twitterer != null) twitterer.onTwitterResult(requestCode, resultCode, data);
		}
		else
		{
			if (facebooker != null) facebooker.onFacebookResult(requestCode, resultCode, data);
		}
	}
	
	//
	// FB.
	//
	public void facebookLogin()
	{
		if (!WSSController.isInternetAvailable())
		{
			WSSController.instance.requestAlert(1);
			return;
		}
		if (facebooker != null)
		{
			// Login asks only for the publish_actions permission.
			String[] perms = { "publish_actions" }; 
			facebooker.login(perms);
		}
	}
	
	public void facebookLogout()
	{
		if (facebooker != null) facebooker.logout();
		// The controller is told of the logout even when no client exists.
		WSSController.instance.requestFacebookLogout();
	}

	public String getFacebookAccessToken()
	{
		return (facebooker != null ? facebooker.getAccessToken() : null);
	}
	
	public String getFacebookAppId()
	{
		return FB_APPID; 
	}
	
	public void addFacebookListener(Facebooker.Listener listener)
	{
		if (facebooker != null) facebooker.addListener(listener);
	}
	
	public void removeFacebookListener(Facebooker.Listener listener)
	{
		if (facebooker != null) facebooker.removeListener(listener);
	}
	
	public boolean isFacebookLoggedIn()
	{
		return ((facebooker != null) && (facebooker.isLoggedIn()));
	}
	
	public void requestFacebookAvatar(String fbuser)
	{
		if (facebooker != null) facebooker.getProfilePicture(fbuser);
	}
	
	public void getFacebookUserInfo()
	{
		if (facebooker != null) facebooker.getUserInfo();
	}
	
	/**
	 * Returns null when there is no client, which SocialAggregator treats as no posts.
	 */
	public String getFacebookPostsSync(String user)
	{
		return (facebooker != null ? facebooker.getPostsSync(user) : null);
	}
	
	public String getFacebookAvatarSync(String user)
	{
		return (facebooker != null ? facebooker.getProfilePictureURLSync(user) : null);
	}
	
	//
	// Twitter.
	//
	public void addTwitterListener(final Twitterer.Listener listener)
	{
		if (twitterer != null) twitterer.addListener(listener);
	}
	
	public void removeTwitterListener(final Twitterer.Listener listener)
	{
		if (twitterer != null) twitterer.removeListener(listener);
	}
	
	public void twitterLogin()
	{
		if (!WSSController.isInternetAvailable())
		{
			WSSController.instance.requestAlert(1);
			return;
		}
		if (twitterer != null) twitterer.login();
	}
	
	public void twitterLogout()
	{
		if (twitterer != null) twitterer.logout();
	}
	
	public boolean isTwitterLoggedIn()
	{
		return ((twitterer != null) && (twitterer.isLoggedIn()));
	}
	
	public Bundle getTwitterUserInfo()
	{
		return (twitterer != null ? twitterer.getUserInfo() : null);
	}
	
	/**
	 * count is the per-source max from SocialAggregatorSources, which is 0 when the XML gives no
	 * max.
	 */
	public ResponseList<Status> getTwitterPostsSync(String user, int count)
	{
		return (twitterer != null ? twitterer.getPostsSync(user, count) : null);
	}
	
	public void postToTwitter(String message)
	{
		if (!WSSController.isInternetAvailable())
		{
			WSSController.instance.requestAlert(1);
			return;
		}
		if (twitterer != null)
		{
			// A photo left by a dialog is attached once and then cleared, so the next tweet goes
			// out as text only unless a new dialog sets a photo.
			if (pendingphoto != null)
			{
				twitterer.tweet(message, pendingphoto);
				pendingphoto = null;
			}
			else twitterer.tweet(message);
		}
	}
	
	/**
	 * This overload sends the given image and leaves any pending photo untouched.
	 */
	public void postToTwitter(String message, byte[] imgdata)
	{
		if (!WSSController.isInternetAvailable())
		{
			WSSController.instance.requestAlert(1);
			return;
		}
		if (twitterer != null) twitterer.tweet(message, imgdata);
	}
	
	public void postToFacebook(String message)
	{
		if (!WSSController.isInternetAvailable())
		{
			WSSController.instance.requestAlert(1);
			return;
		}
		if (facebooker != null)
		{
			if (pendingphoto != null)
			{
				facebooker.post(message, pendingphoto);
				pendingphoto = null;
			}
			else facebooker.post(message);
		}
	}
	
	public void postToFacebook(String message, byte[] imgdata)
	{
		if (!WSSController.isInternetAvailable())
		{
			WSSController.instance.requestAlert(1);
			return;
		}
		if (facebooker != null) facebooker.post(message, imgdata);
	}
	
	public void showFacebookDialog(String defaulttext, Activity activity)
	{
		showFacebookDialog(defaulttext, null, activity);
	}
	
	public void showFacebookDialog(String defaulttext, byte[] photo, Activity activity)
	{
		// Overwritten by each dialog, with null when no photo is given, so a photo from a
		// cancelled dialog does not carry over to the next dialog.
		pendingphoto = photo;
		facebookpop.show(activity, defaulttext);
	}
	
	public void showTwitterDialog(String defaulttext, final Activity activity)
	{
		showTwitterDialog(defaulttext, null, activity);
	}
	
	public void showTwitterDialog(String defaulttext, byte[] photo, final Activity activity)
	{
		// pendingphoto is one field shared with the Facebook dialog, so opening this dialog
		// replaces a photo left by the Facebook one.
		pendingphoto = photo;
		twitterpop.show(activity, defaulttext);
	}

	public void likeOnFacebook(String likeable)
	{
		if (facebooker != null) facebooker.like(likeable);
	}
}
