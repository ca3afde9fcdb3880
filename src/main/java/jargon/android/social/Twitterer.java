package jargon.android.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import jargon.android.x.DBG;

import fox.android.wss.WSSController;

import jargon.android.x.Util;

import java.io.ByteArrayInputStream;
import java.util.LinkedList;
import java.util.List;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Wraps a twitter4j client for one Activity. It handles OAuth login through ATwitterAuthActivity,
 * holds at most one pending tweet across the login round trip, and runs network work on new
 * threads.
 */
public class Twitterer 
{
public final static int TWITTER_REQUESTCODE = 111;
public final static String TWITTER_TAG = "TWEETER";

//
//SIGNATURES
//
static String TWITTER_CALLBACK;

//
//FOUNDATIONS
//
private final Activity activity;
private final ProgressDialog progress;
// Written on worker threads and read on the UI thread, so each field is volatile.
private volatile String pendingtweet;
private volatile byte[] pendingphoto;

private final String TWITTER_KEY;
private final String TWITTER_SECRET;

private List<Listener> listeners;
private volatile AccessToken accesstoken;
volatile RequestToken requesttoken;
private volatile Twitter twitter;    
    
//
//CONSTRUCTORS
//
public Twitterer( String key, String secret, String callback, Activity activity )
{
this.listeners = new LinkedList<Listener>();
this.twitter = new TwitterFactory().getInstance();

TWITTER_KEY = key;
TWITTER_SECRET = secret;
// Static, so every new instance overwrites the callback that all instances share.
TWITTER_CALLBACK = callback;

this.activity = activity;
this.twitter.setOAuthConsumer( this.TWITTER_KEY, this.TWITTER_SECRET );
// accesstoken is still null here, so the client starts without an access token and isLoggedIn
// stays false until onTwitterResult stores one.
this.twitter.setOAuthAccessToken( this.accesstoken );

this.progress = new ProgressDialog( activity );

//VERIFY USER'S TWITTER CREDENTIALS, LOG OUT ON FAILURE
if( WSSController.isInternetAvailable() )
new Thread( new Runnable() 
{
	public void run()
	{
	// A failure calls logout(), which replaces the client and drops both tokens, unless a login has
	// begun meanwhile. The check runs only when the internet is reported available.
	try{ twitter.verifyCredentials();}
	catch( Exception e ){ if( requesttoken == null ) logout(); }
	}
} ).start();
}

public void addListener( Listener _listener )
{
synchronized( this.listeners ){ this.listeners.add( _listener ); }
}

public void removeListener( Listener _listener )
{
synchronized( this.listeners ){ this.listeners.remove( _listener ); }
}

/**
 * Feed the Activity's onActivityResult values here. Only TWITTER_REQUESTCODE is handled. On
 * RESULT_OK the access token is fetched on a new thread; any other result drops the pending tweet
 * and closes the dialog.
 */
public void onTwitterResult( int requestCode, int resultCode, final Intent data)
{
if( requestCode == Twitterer.TWITTER_REQUESTCODE )
{
if( resultCode == Activity.RESULT_OK )
{
Thread thread = new Thread( new Runnable() 
{
@Override
public void run()
{
Bundle bundle = data.getExtras();
if( bundle == null ) return;

final String oauth_verifier = (String)bundle.get("oauth_verifier");
try
{
accesstoken = twitter.getOAuthAccessToken( requesttoken, oauth_verifier );
// Listeners are notified on the UI thread, as the dialogs they open need.
activity.runOnUiThread( new Runnable() { public void run() { fireListeners(); } } );

//PERFORM THE PENDING TWEET, IF ANY
if( pendingtweet != null )
{
// tweetToTwitter posts the text, with the photo if there is one; the pending fields are cleared.
tweetToTwitter( pendingtweet, pendingphoto );
pendingtweet = null;
pendingphoto = null;
}
else
progress.dismiss();
}
catch( TwitterException e ) { Log.d( TWITTER_TAG, "get oauth access token exception", e ); twitterError( e ); pendingtweet = null; pendingphoto = null; }
catch( Exception ne ){ DBG.msg( ne ); pendingtweet = null; pendingphoto = null; progress.dismiss(); WSSController.instance.requestAlert( 12 ); }
}
} ); 
thread.start();
}
else
{
//or delete pending tweet information
pendingtweet = null;
pendingphoto = null;  
progress.dismiss();      
}
}
}

/**
 * Shows the dialog, then on a new thread fetches a request token, reusing one already held, and
 * opens the authorization URL. The result arrives through onTwitterResult.
 */
public void login()
{
final Twitter _twitter = twitter;
final Activity _activity = activity;
progress.show();

//NEED TO LOAD REQUESTTOKEN ON A THREAD
Runnable runner = new Runnable()
{
public void run()
{
try 
{
//TRY TO LOAD TOKEN
if( requesttoken == null )
requesttoken = _twitter.getOAuthRequestToken( TWITTER_CALLBACK );

//SUCCESS, TOKEN CAN NOW BE USED TO AUTHORISE
Intent intent = new Intent( _activity, ATwitterAuthActivity.class );
intent.putExtra( "URL", requesttoken.getAuthorizationURL() );
Util.startedactivity.trip();
_activity.startActivityForResult( intent, TWITTER_REQUESTCODE );   
}
catch( TwitterException e ){ Log.d( TWITTER_TAG, "get oauth request token exception", e ); twitterError( e ); }
}
};
	
//CALL FROM A THREAD
Thread thread = new Thread( runner );
thread.start();
}

/**
 * Leaves a fresh client with only the consumer key and secret, so the next login() requests a new
 * request token.
 */
public void logout()
{
accesstoken = null;
requesttoken = null;
twitter = new TwitterFactory().getInstance();
twitter.setOAuthConsumer( TWITTER_KEY, TWITTER_SECRET );
}

/**
 * True only after onTwitterResult has stored an access token.
 */
public boolean isLoggedIn(){ return accesstoken != null; }

/**
 * Blocking network call on the caller's thread. Returns an empty Bundle when logged out; on
 * failure, keys put before the error remain.
 */
public Bundle getUserInfo()
{
Bundle bundle = new Bundle();
if( isLoggedIn() )
{
try 
{
User user = twitter.showUser( twitter.getId() );
bundle.putString( "userid", ""+user.getId() );
bundle.putString( "username", user.getName() ); 
String userprofileimageurl = user.getOriginalProfileImageURL();
bundle.putString( "avatarurl", userprofileimageurl != null ? userprofileimageurl : "" );
bundle.putString( "userusername", user.getScreenName() );   
String user_url = user.getURL(); 
// A profile without a URL falls back to the twitter.com address built from the screen name.
bundle.putString( "userurl", user_url != null ? user_url : "http://www.twitter.com/"+user.getScreenName() );
}
catch (Exception e) { Log.d( TWITTER_TAG, e.getLocalizedMessage() ); }
}
return bundle;
}

/**
 * Ignored while a tweet is pending. When logged out the text is cached and login() is started.
 */
public void tweet( String tweet )
{
if( this.pendingtweet == null )
{
//IF NOT CURRENTLY LOGGED IN, CACHE STATUS ONLY
if( !isLoggedIn() )
{
pendingtweet = tweet;
login();
}
else
{
twitter.setOAuthAccessToken( accesstoken );
tweetToTwitter( tweet, null );
}
}
}

/**
 * Does nothing unless both text and photo are non-null and no photo is pending.
 */
public void tweet( String tweet, byte[] photo )
{
if( tweet != null && photo != null )
{
if( this.pendingphoto == null )
{
//IF NOT CURRENTLY LOGGED IN, CACHE STATUS ONLY
if( !isLoggedIn() )
{
pendingtweet = tweet;
pendingphoto = photo;
login();
}
else
{
twitter.setOAuthAccessToken( accesstoken );
tweetToTwitter( tweet, photo );
}
}
}
}


/**
 * Blocking call; returns null on TwitterException. A count of 0 requests page 1 without a page
 * size.
 */
public ResponseList<Status> getPostsSync( String user, int count )
{
ResponseList<Status> statuses = null;
try 
{
Paging paging;
if( count==0 )
paging = new Paging( 1 );	
else
paging = new Paging( 1, count );
	
statuses = twitter.getUserTimeline( user, paging);
}
catch( TwitterException e ) { Log.d( TWITTER_TAG, "error getting statuses for user", e ); }
return statuses;
}

/* Requires Authenticated Request */
void tweetToTwitter( final String tweet, final byte[] photo )
{
// Requires the access token already set on the client. Does nothing without text; the photo may be null.
if( tweet != null )
{
final Twitter _twitter = twitter;
final ProgressDialog _progress = progress;
    
_progress.show();
final ByteArrayInputStream bis = photo != null ? new ByteArrayInputStream( photo ) : null;
Runnable runner = new Runnable()
{
public void run()
{
try 
{
StatusUpdate status = new StatusUpdate( tweet );
if( bis != null ) status.setMedia("i", bis);
// The dialog closes and alert 7 fires only on success; failures go through twitterError.
_twitter.updateStatus( status ); _progress.dismiss(); WSSController.instance.requestAlert( 7 );
}
catch( TwitterException e ){ Log.d( TWITTER_TAG, "status update exception", e ); twitterError( e ); }
}
};
	
//CALL FROM A THREAD
Thread thread = new Thread( runner );
thread.start();		
}
}

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//TWITTER HANDLING
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/** called on twitter errors */
void twitterError( TwitterException e )
{
// Runs on worker threads. Clears the pending tweet and photo, dismisses the dialog and raises alert
// 12 for any Twitter failure.
DBG.msg( e );

pendingtweet = null;
pendingphoto = null;
progress.dismiss();
WSSController.instance.requestAlert( 12 );
}

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//LISTENER
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public static interface Listener { public void onAuthorizationCompleted(); }
private void fireListeners()
{
Listener[] array;
// Snapshot under the lock, so listeners may add or remove themselves during the callback.
synchronized( this.listeners ){ array = this.listeners.toArray( new Listener[0] ); }

for (int i = 0, length = array.length; i < length; i++) {
    Listener listener = array[i];
    if (listener != null)
        listener.onAuthorizationCompleted();
}
}

}
