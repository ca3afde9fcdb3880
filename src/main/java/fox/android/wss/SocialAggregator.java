/*
 * Fills the social message list with posts from the Facebook and Twitter accounts listed in
 * SocialAggregatorSources. open builds an empty adapter on the list view, loads the sources and
 * registers itself with SocialManager. Then, for each enabled service, it either asks for a login
 * on the UI thread or starts a fetch on that service's background Work queue. Each fetch reads the
 * matching sources, turns the results into CFSPost objects and hands each one back to the UI
 * thread to be added to the adapter. The started and login flags let each step run at most once
 * per open.
 */
package fox.android.wss;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ListView;

import fox.android.wss.models.ThirdPartyManager;

import jargon.android.social.Facebooker;
import jargon.android.social.Twitterer;
import jargon.android.x.DBG;
import jargon.android.x.Work;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import twitter4j.HashtagEntity;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.User;

class SocialAggregator implements Facebooker.Listener, Twitterer.Listener
{
	private ListView socialmessagelist;
	private final Work workfb;
	private final Work worktw;
	private boolean fbstarted;
	private boolean twstarted;
	private boolean fblogin;
	private boolean twlogin;
	private CFSocialAdapter socialadapter;

	SocialAggregator()
	{
		workfb = new Work("SocialAggFB");
		worktw = new Work("SocialAggTW");
		fbstarted = false;
		twstarted = false;
		fblogin = false;
		twlogin = false;
	}
	
	void open(final Activity act)
	{
		// The flags are reset so that a reopened aggregator can log in and fetch again.
		DBG.msg("SocialAgg.open");
		//
		fbstarted = false;
		twstarted = false;
		fblogin = false;
		twlogin = false;
		//
		try
		{
			socialadapter = new CFSocialAdapter(act, new ArrayList<CFSPost>());
			socialmessagelist = (ListView)act.findViewById(R.id.socialmessagelist);
			socialmessagelist.setAdapter(socialadapter);
			//
			SocialAggregatorSources.instance.open(act);
			//
			SocialManager.instance.addFacebookListener(this);
			// Listeners are registered before onAuthorizationCompleted runs, which starts fetching
			// right away for services that are already logged in.
			SocialManager.instance.addTwitterListener(this);
			//
			onAuthorizationCompleted();
		}
		catch (Exception x) {DBG.msg(x);}
	}
	
	// Authorization of the 3rd parties have completed.
	//
	public void onAuthorizationCompleted()
	{
		// A logged-out service triggers a login and a logged-in one starts fetching, so a call
		// made after the login succeeds starts the fetch.
		if (ThirdPartyManager.instance.isEnabled(ThirdPartyManager.ThirdParty.FACEBOOK))
		{
			if (!SocialManager.instance.isFacebookLoggedIn()) loginFB();
			else startFB();
		}
		
		if (ThirdPartyManager.instance.isEnabled(ThirdPartyManager.ThirdParty.TWITTER))
		{
			if (!SocialManager.instance.isTwitterLoggedIn()) loginTW();
			else startTW();
		}
	}
	
	void close()
	{
		workfb.close();
		worktw.close();
		if (socialadapter != null) socialadapter.clear();
		//
		SocialAggregatorSources.instance.close();
		DBG.msg("SocialAgg.close");
	}

	public void onAvatarBitmapReady(String uid, Bitmap bitmap) {}
	public void onUserInfoReady(Bundle result) {}
	
	private void loginFB()
	{
		// The flag is set before the login finishes and is reset only by open, so a logged-out
		// user is asked at most once per open; the login is posted through the list view so it
		// runs on the UI thread.
		if (!fblogin)
		{
			fblogin = true;
			//
			Runnable action = new Runnable()
			{
				public void run()
				{
					SocialManager.instance.facebookLogin();
				}
			};
			//
			socialmessagelist.post(action);
		}
	}
	
	private void loginTW()
	{
		if (!twlogin)
		{
			twlogin = true;
			//
			Runnable action = new Runnable()
			{
				public void run()
				{
					SocialManager.instance.twitterLogin();
				}
			};
			//
			socialmessagelist.post(action);
		}
	}
	
	private void startFB()
	{
		if (!fbstarted)
		{
			fbstarted = true;
			//
			Runnable runnable = new Runnable()
			{
				public void run()
				{
					try
					{
						//
						List<SocialAggregatorSource> sources = SocialAggregatorSources.instance.getSources();
						for (SocialAggregatorSource source : sources)
						{
							// Source types match regardless of case, so a type written as Facebook
							// in the XML still counts.
							if (SocialAggregatorSource.TYPE_FACEBOOK.equalsIgnoreCase(source.type))
							{
								String posts = SocialManager.instance.getFacebookPostsSync(source.username);
								parseFacebookPost(posts);
							}
						}
						//
						socialadapter.sort();
					}
					catch (Exception x) {DBG.msg(x);}
				}
			};
			//
			workfb.open();
			workfb.submit(runnable);
		}
	}
	
	private void startTW()
	{
		if (!twstarted)
		{
			twstarted = true;
			//
			Runnable runnable = new Runnable()
			{
				public void run()
				{
					try
					{
						List<SocialAggregatorSource> sources = SocialAggregatorSources.instance.getSources();
						for (SocialAggregatorSource source : sources)
						{
							if (SocialAggregatorSource.TYPE_TWITTER.equalsIgnoreCase(source.type))
							{
								ResponseList<Status> posts = SocialManager.instance.getTwitterPostsSync(source.username, source.max);
								processTwitterPosts(posts, source.tags);
							}
								
						}
						//
						socialadapter.sort();
					}
					catch (Exception x) {DBG.msg(x);}
				}
			};
			//
			worktw.open();
			worktw.submit(runnable);
		}
	}

	private void parseFacebookPost(String posts)
	{
		// A null result, as SocialManager returns when it has no Facebook client, adds nothing.
		if (posts == null) return;
		//
		try
        {
			Resources res = socialmessagelist.getResources();
			//
			JSONObject jsonobject = new JSONObject(posts);
            // Expects a top-level data array whose entries each carry from.id, from.name, message
            // and created_time.
            JSONArray jsonarray = jsonobject.getJSONArray("data");
            //
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
            //
            int length = jsonarray.length();
            for (int n=0; n<length; n++)
            {
            	jsonobject = jsonarray.getJSONObject(n);
            	// Each entry has its own try, so a malformed post is logged along with its JSON
            	// and skipped, while the rest still load.
            	try
            	{
            		CFSPost post = new CFSPost();
            		//
            		JSONObject userjson = jsonobject.getJSONObject("from");
                	String userid = userjson.getString("id");
                    //
                    post.title = ("" + jsonobject.getString("message"));
                    // The avatar URL is fetched once for each post, on the worker thread running
                    // this loop.
                    post.avatar = ("" + SocialManager.instance.getFacebookAvatarSync(userid));
                    post.author = ("" + userjson.getString("name"));
                    //
                    String dstring = jsonobject.getString("created_time");
                    // The Z pattern expects a numeric zone offset such as +0000 at the end of
                    // created_time; a mismatch throws and skips this entry.
                    post.date = df.parse(dstring);
                    //
                    post.streamsource = "3";
                    //
                    post.fetch(res);
            		//
            		post(post, true);
            	}
            	catch (Exception x) {DBG.msg(x); DBG.msg("Couldn't parse post:"); DBG.msg(jsonobject.toString());}
            	
            }
        }
		catch (Exception x) {DBG.msg(x);}
	}
	
	private void processTwitterPosts(ResponseList<Status> posts, List<String> tags)
	{
		if (posts == null) return;
		//
		try
        {
			Resources res = socialmessagelist.getResources();
			//
			for (Status status : posts)
			{
				//filter by hashtag
				if (tags != null)
				{
					// A null tag list means no filtering. Otherwise a status is kept only if one
					// of its hashtags, lowercased with the US locale like the stored tags, is in
					// the list, so a hashtag NEWS matches a configured News.
					HashtagEntity[] ents = status.getHashtagEntities();
					boolean hastag = false;
					for (HashtagEntity ent : ents)
					{
						if (tags.contains(ent.getText().toLowerCase(Locale.US)))
						{
							hastag = true;
							break;
						}
					}
					if (!hastag) continue;
				}
				//
				CFSPost post = new CFSPost();
				post.title = ("" + status.getText());
				//
				String avatarurl = "";
				String author = "";
				User user = status.getUser();
				// Statuses without a user keep empty author and avatar strings.
				if (user != null)
				{
					avatarurl = ("" + user.getProfileImageURL());
					author = ("" + user.getName());
				}
				//
				post.avatar = avatarurl;
				post.author = author;
				post.date = status.getCreatedAt();
				//
				post.streamsource = "11";
	            //
	            post.fetch(res);
        		//
        		post(post, true);
			}
        }
		catch (Exception x) {DBG.msg(x);}
	}
	
	// adds the post to the list on the UI thread.
	//
	private void post(final CFSPost post, final boolean end)
	{
		// Each caller in this class passes true, so posts are appended at the end; false would
		// insert at position 0.
		Runnable action = new Runnable()
		{
			public void run()
			{
				if (socialadapter == null) return;
				//
				if (end) socialadapter.add(post);
				else socialadapter.insert(post, 0);
				//
				socialadapter.notifyDataSetChanged();
			}
		};
		//
		try
		{
			// Posting through the list view moves the adapter change onto the UI thread, the only
			// thread where Android views may be touched.
			socialmessagelist.post(action);
		}
		catch (Exception x) {DBG.msg(x);}
	}
}
