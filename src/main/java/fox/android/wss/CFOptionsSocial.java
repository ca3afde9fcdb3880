/*
 * The state for each service lives in usernames and avatars, indexed by FACEBOOK and TWITTER,
 * which are also the list positions. refresh brings these arrays in line with SocialManager's
 * login state. For Facebook it asks for a missing user and picture, which come back through the
 * listener callbacks. For Twitter it starts a thread. For a logged-out service it clears both. The
 * listeners are registered only between onResume and onPause, and every callback or fetch result
 * is posted to the main looper before it touches the arrays or the adapter.
 */
package fox.android.wss;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fox.android.wss.models.ThirdPartyManager;

import jargon.android.social.Facebooker;
import jargon.android.social.Twitterer;
import jargon.android.x.DBG;

import java.io.InputStream;
import java.net.URL;

/**
 * The social subpage of the options: one row for Facebook and one for Twitter. A logged-in row
 * shows the user's picture and name and a log out button; a logged-out row shows the service's
 * icon and logs in when tapped. The login itself returns through the console's activity result.
 */
public class CFOptionsSocial extends Content implements AdapterView.OnItemClickListener, Facebooker.Listener, Twitterer.Listener
{

// -----------------------------------------------------------------------------
// private section
// -----------------------------------------------------------------------------

	private static final int FACEBOOK = 0;
	/**
	 * These indexes are both list positions and array slots, so SERVICES, ICONS, usernames and
	 * avatars must all keep this order.
	 */
	private static final int TWITTER = 1;

	private static final String[] SERVICES = { "Facebook", "Twitter" };
	private static final int[] ICONS = { R.drawable.rolodex_facebook, R.drawable.rolodex_twitter };

	// Listeners may be called on other threads; what they bring is shown on the UI thread.
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * null means not known yet; while a service is logged in, refresh asks again for any null
	 * slot.
	 */
	private final String[] usernames = new String[2];
	private final Bitmap[] avatars = new Bitmap[2];
	/**
	 * Set while a Twitter fetch thread runs, so repeated refreshes start only one. It is reset on
	 * the main thread when the result arrives.
	 */
	private boolean twitterfetching;
	private BaseAdapter adapter;

	/**
	 * One shared instance, so every onAuthorizationCompleted posts the same runnable.
	 */
	private final Runnable refresh = new Runnable()
	{
		public void run()
		{
			refresh();
		}
	};

// ------------------------------------------------------------------------------
// public section
// ------------------------------------------------------------------------------

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.optionssocial, container, false);
		ListView list = (ListView) view.findViewById(R.id.sociallist);
		list.setAdapter(adapter = new SocialAdapter(inflater));
		list.setOnItemClickListener(this);
		return view;
	}

	public void onResume()
	{
		super.onResume();

		SocialManager.instance.addFacebookListener(this);
		SocialManager.instance.addTwitterListener(this);
		// A login that completed while this page was paused is picked up here.
		refresh();
	}

	/**
	 * a tap on a logged-out service logs in; a disabled service gets the alert instead
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			switch (position)
			{
				// A logged-in row ignores taps; the user leaves a service through its logout
				// button.
				case FACEBOOK:
					if (!SocialManager.instance.isFacebookLoggedIn())
					{
						// A disabled service gets alert 14, whose text is the controller's
						// third-party error.
						if (ThirdPartyManager.instance.isEnabled(ThirdPartyManager.ThirdParty.FACEBOOK))
							SocialManager.instance.facebookLogin();
						else
							WSSController.instance.requestAlert(14);
					}
					break;
				case TWITTER:
					if (!SocialManager.instance.isTwitterLoggedIn())
					{
						if (ThirdPartyManager.instance.isEnabled(ThirdPartyManager.ThirdParty.TWITTER))
							SocialManager.instance.twitterLogin();
						else
							WSSController.instance.requestAlert(14);
					}
					break;
			}
		}
		catch (Exception x)
		{
			DBG.msg(x);
		}
	}

	public void onAuthorizationCompleted()
	{
		// This may be called on any thread, so the refresh is run on the main looper.
		handler.post(refresh);
	}

	public void onUserInfoReady(final Bundle user)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				// The login state is checked again on the main thread, so a result that arrives
				// after logout is dropped.
				if (user != null && SocialManager.instance.isFacebookLoggedIn())
				{
					usernames[FACEBOOK] = user.getString("username");
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void onAvatarBitmapReady(final String uid, final Bitmap bitmap)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				// only the picture of the user, not those of the feed's sources
				if ("me".equals(uid) && SocialManager.instance.isFacebookLoggedIn())
				{
					avatars[FACEBOOK] = bitmap;
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void onPause()
	{
		super.onPause();

		SocialManager.instance.removeFacebookListener(this);
		SocialManager.instance.removeTwitterListener(this);
	}

// ------------------------------------------------------------------------------
// private section
// ------------------------------------------------------------------------------

	/**
	 * Reads both login states. A logged-in service whose user is not known yet asks for the user's
	 * name and picture; a logged-out one forgets them.
	 */
	private void refresh()
	{
		try
		{
			if (SocialManager.instance.isFacebookLoggedIn())
			{
				// Only missing values are requested; the answers arrive through onUserInfoReady
				// and onAvatarBitmapReady.
				if (usernames[FACEBOOK] == null)
					SocialManager.instance.getFacebookUserInfo();
				if (avatars[FACEBOOK] == null)
					SocialManager.instance.requestFacebookAvatar("me");
			}
			else
			{
				usernames[FACEBOOK] = null;
				avatars[FACEBOOK] = null;
			}
			if (SocialManager.instance.isTwitterLoggedIn())
			{
				// A fetch already running, or a user already known, keeps a second thread from
				// starting.
				if (usernames[TWITTER] == null && !twitterfetching)
					fetchtwitter();
			}
			else
			{
				usernames[TWITTER] = null;
				avatars[TWITTER] = null;
			}
			// Redrawn even when nothing changed, so the rows always match the current login
			// states.
			adapter.notifyDataSetChanged();
		}
		catch (Exception x)
		{
			DBG.msg(x);
		}
	}

	/**
	 * The Twitter user and picture come over the network, so they are fetched on a thread.
	 */
	private void fetchtwitter()
	{
		twitterfetching = true;
		new Thread(new Runnable()
		{
			public void run()
			{
				String username = null;
				Bitmap avatar = null;
				// Any failure leaves the username or avatar null. The row then keeps the service's
				// icon and name, and the next refresh fetches again because the username is still
				// null.
				try
				{
					Bundle user = SocialManager.instance.getTwitterUserInfo();
					if (user != null)
					{
						username = user.getString("username");
						String avatarurl = user.getString("avatarurl");
						// With an empty or missing URL, no picture is fetched.
						if (avatarurl != null && avatarurl.length() > 0)
						{
							InputStream in = new URL(avatarurl).openStream();
							try
							{
								avatar = BitmapFactory.decodeStream(in);
							}
							finally
							{
								// The stream is closed even when decoding throws.
								in.close();
							}
						}
					}
				}
				catch (Exception x)
				{
					DBG.msg(x);
				}
				// Copied into final locals so the posted runnable can read them.
				final String _username = username;
				final Bitmap _avatar = avatar;
				handler.post(new Runnable()
				{
					public void run()
					{
						twitterfetching = false;
						// A logout during the fetch drops the result, but the flag is still reset.
						if (SocialManager.instance.isTwitterLoggedIn())
						{
							usernames[TWITTER] = _username;
							avatars[TWITTER] = _avatar;
						}
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	private void logout(int service)
	{
		try
		{
			if (service == FACEBOOK)
				SocialManager.instance.facebookLogout();
			else
				SocialManager.instance.twitterLogout();
			// refresh clears the logged-out service's name and picture and redraws its row.
			refresh();
		}
		catch (Exception x)
		{
			DBG.msg(x);
		}
	}

	private class SocialAdapter extends BaseAdapter
	{
		private final LayoutInflater inflater;

		SocialAdapter(LayoutInflater inflater)
		{
			this.inflater = inflater;
		}

		public int getCount()
		{
			return SERVICES.length;
		}

		public Object getItem(int position)
		{
			return SERVICES[position];
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View v, ViewGroup parent)
		{
			if (v == null)
			{
				v = inflater.inflate(R.layout.optionssocialitem, parent, false);
			}
			// Each bind reads the login state anew, so notifyDataSetChanged is enough after a
			// login or a logout.
			boolean loggedin = position == FACEBOOK ? SocialManager.instance.isFacebookLoggedIn() : SocialManager.instance.isTwitterLoggedIn();
			ImageView icon = (ImageView) v.findViewById(R.id.socialloginicon);
			TextView text = (TextView) v.findViewById(R.id.sociallogintext);
			View logout = v.findViewById(R.id.sociallogout);
			if (loggedin)
			{
				// until the user is known, the service's icon and name stand in
				if (avatars[position] != null)
					icon.setImageBitmap(avatars[position]);
				else
					icon.setImageResource(ICONS[position]);
				text.setText(usernames[position] != null ? usernames[position] : SERVICES[position]);
				logout.setVisibility(View.VISIBLE);
			}
			else
			{
				icon.setImageResource(ICONS[position]);
				// The login string takes the service name as its format argument.
				text.setText(v.getContext().getString(R.string.login, SERVICES[position]));
				logout.setVisibility(View.GONE);
			}
			// The listener is set again on every bind because a recycled row can move to another
			// position; it captures this row's position.
			logout.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					logout(position);
				}
			});
			return v;
		}
	}

}
