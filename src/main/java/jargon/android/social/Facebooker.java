/*
 * Wraps Facebook SDK login and Graph API calls for one Activity. Calls that need a session
 * (posting, liking, fetching a profile picture) run at once while an access token is held.
 * Otherwise they store their arguments in the pending fields and start a login, whose success
 * callback replays them. Results reach registered Listeners or raise WSSController alerts 6
 * (success) and 12 (failure). The owning activity must pass its activity results to
 * onFacebookResult, or a login never completes.
 */
package jargon.android.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import fox.android.wss.WSSController;

import jargon.android.x.DBG;

import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebooker{
    public static final String FACEBOOKER_TAG = "BOOKER";
    public static final int FACEBOOK_REQUESTCODE = 110;
    //region private properties
    private final Activity activity; // needed for Facebook authorization
    /**
     * Gets the login activity's result through onFacebookResult and routes it to the callback that
     * authFacebook registers.
     */
    private final CallbackManager callback;
    /**
     * Null means logged out; the constructor and logout set it to null, and setAccess sets it
     * after a successful login.
     */
    private AccessToken accesstoken;
    /**
     * Cached profile values; while userid is null, getUserInfo fetches them before answering.
     */
    String userid;
    String username;
    String userurl;
    /**
     * Guarded by its own monitor. The fire methods copy it to an array and call listeners outside
     * the lock.
     */
    private List<Listener> listeners = new LinkedList<>();
    /**
     * Arguments of a post or like that is waiting for login; authFacebook captures them when the
     * login starts.
     */
    private String pendingstatus;
    private byte[] pendingphoto;
    private String pendinglikeable;
    /**
     * Unlike the other pending values, this one is read from the field when login succeeds, not
     * captured beforehand.
     */
    String pendinguserphoto;
    //endregion
    //region public interface
    public interface Listener{
        /**
         * Fired after a successful login, and also at once when a login is asked for while a token
         * is already held.
         */
        void onAuthorizationCompleted();
        void onAvatarBitmapReady(String uid, Bitmap _bitmap);
		void onUserInfoReady(Bundle _user);
    }

    public void addListener(Listener _listener){
        synchronized(listeners){
            listeners.add(_listener);
        }
    }

    public void removeListener(Listener _listener){
        synchronized(listeners){
            listeners.remove(_listener);
        }
    }
    /**
     * Must be called from the activity's onActivityResult; without it the login callback never
     * runs.
     */
    public void onFacebookResult(int requestcode, int resultcode, Intent data){
        callback.onActivityResult(requestcode, resultcode, data);
    }
    public void login(String[] _perms){
        // While logged in this only fires onAuthorizationCompleted and asks for no new
        // permissions.
        authFacebook(_perms);
    }
    public void logout(){
        try{
            // Clearing the token makes isLoggedIn false. Clearing userid makes the next
            // getUserInfo fetch fresh values.
            userid=null;
            username=null;
            userurl=null;
            accesstoken=null;
            LoginManager.getInstance().logOut();
        }catch(Exception _x){
            Log.d(FACEBOOKER_TAG,_x.getLocalizedMessage());
        }
    }
    public boolean isLoggedIn(){
        return(accesstoken!=null);
    }
    /**
     * The answer arrives only through onUserInfoReady, and nothing happens while logged out. On
     * the first call, fetchUserInfo fills the fields and calls back here, which then fires the
     * listeners.
     */
    public void getUserInfo(){
        if(isLoggedIn()){
           if(userid==null){
               fetchUserInfo();
           }else{
               final Bundle data=new Bundle();
               data.putString("userid",userid);
               data.putString("username",username);
               data.putString("userurl",userurl);
               fireUserInfoListeners(data);
           }
        }
    }
    /**
     * While logged out the status is stored and a publish login starts; the login callback calls
     * post again, this time with a token.
     */
    public void post(String _status){
        if(isLoggedIn()){
            postToFacebook(_status);
            pendingstatus=null;
        }else{
            pendingstatus=_status;
            authFacebook(new String[]{"publish_actions"});
        }
    }
    public void post(String _status,byte[] _png){
        // A null status or null image is dropped without any notice.
        if(_status==null||_png==null)return;
        if(isLoggedIn()){
            postToFacebook(_status,_png);
            pendingstatus=null;
            pendingphoto=null;
        }else{
            pendingstatus=_status;
            pendingphoto=_png;
            authFacebook(new String[]{"publish_actions"});
        }
    }
    public void like(String _targetuid){
        if(_targetuid==null)return;
        if(isLoggedIn()){
            likeOnFacebook(_targetuid);
            pendinglikeable=null;
        }else{
            pendinglikeable=_targetuid;
            authFacebook(new String[]{"publish_actions"});
        }
    }
    public String getAccessToken(){
        // Throws NullPointerException while logged out, because accesstoken is null then.
        return(accesstoken.getToken());
    }
    /**
     * Fetches uid/picture asynchronously and hands the decoded bitmap to onAvatarBitmapReady; pass
     * "me" for the logged-in user.
     */
    public void getProfilePicture(final String uid){
        if(isLoggedIn()){
            final GraphRequest request=GraphRequest.newGraphPathRequest(
                    accesstoken,
                    uid+"/picture",
                    new GraphRequest.Callback(){
                        @Override
                        public void onCompleted(GraphResponse response){
                            if(response.getError()==null){
                                try{
                                    // The image is read by opening the response connection's URL
                                    // again with getContent, not from the Graph response body.
                                    final InputStream in=(InputStream)response.getConnection().getURL().getContent();
                                    final Bitmap avatar=BitmapFactory.decodeStream(in);
                                    in.close();
                                    fireAvatarListeners(uid, avatar);
                                }catch(Exception _x){
                                    DBG.msg(_x);
                                }
                            }else{
                                DBG.msg(response.getError().getErrorMessage());
                            }
                        }
                    });
            request.executeAsync();
        }else{
            // The login finishes asynchronously, so setting pendinguserphoto after this call still
            // lets the success callback see it.
            authFacebook(new String[]{"publish_actions"});
            pendinguserphoto=uid;
        }
    }
    /**
     * Blocking form of getProfilePicture. It returns null while logged out, on a Graph error or if
     * the image cannot be read, and must not run on the UI thread.
     */
    public Bitmap getProfilePictureSync(final String uid){
        Bitmap retval=null;
        if(isLoggedIn()){
            final GraphRequest request=GraphRequest.newGraphPathRequest(
                                                        accesstoken,
                                                        uid+"/picture",
                                                        null);
            final GraphResponse response=request.executeAndWait();
            if(response.getError()==null){
                try{
                    final InputStream in=(InputStream)response.getConnection().getURL().getContent();
                    retval=BitmapFactory.decodeStream(in);
                    in.close();
                }catch(Exception _x){
                    DBG.msg(_x);
                }
            }else{
                DBG.msg(response.getError().getErrorMessage());
            }
        }
        return(retval);
    }
    public void getProfilePicture(){
        getProfilePicture("me");
    }
    /**
     * Returns the raw response text, which can be an error object; there is no login check, so a
     * null token is passed as is.
     */
    public String getPostsSync(final String uid){
        final GraphRequest request=GraphRequest.newGraphPathRequest(accesstoken,
                uid+"/posts",
                null);
        final GraphResponse fbresponse=request.executeAndWait();
        return(fbresponse.getRawResponse());
    }
    /**
     * Blocking; any exception, including a missing connection on a failed request, gives null.
     */
    public String getProfilePictureURLSync(final String uid){
        String retval=null;
        try{
            final GraphRequest request=GraphRequest.newGraphPathRequest(accesstoken,
                                                uid+"/picture",
                            null);
            final GraphResponse fbresponse=request.executeAndWait();
            retval=fbresponse.getConnection().getURL().toExternalForm();
        }catch(Exception _x){
            DBG.msg(_x);
        }
        return(retval);
    }
    //endregion
    //region private implementation
    public Facebooker(String _fbappid, Activity _origin){
        activity=_origin;
        // The SDK is initialized with the activity before the app id is set and before any other
        // SDK use below.
        FacebookSdk.sdkInitialize(_origin);
        FacebookSdk.setApplicationId(_fbappid);
		callback=CallbackManager.Factory.create();
        accesstoken=AccessToken.getCurrentAccessToken();
        if(accesstoken!=null){
           // A stored but expired token is treated as logged out, so the next protected call
           // starts a login.
           if(accesstoken.isExpired())accesstoken=null;
        }
    }
    /**
     * Takes the values from the cached Profile when there is one (only the path of its link), and
     * otherwise asks the Graph "me" endpoint (the full "link" string). Either way it ends in
     * getUserInfo, which fires the listeners now that userid is set. A Graph error or a missing
     * JSON key reports nothing to listeners.
     */
    void fetchUserInfo(){
        if(Profile.getCurrentProfile()!=null){
            userid=Profile.getCurrentProfile().getId();
            username=Profile.getCurrentProfile().getName();
            userurl=Profile.getCurrentProfile().getLinkUri().getPath();
            getUserInfo();
        }else{
            // This only starts a profile refresh for later calls; the Graph request below supplies
            // the values for this one.
            Profile.fetchProfileForCurrentAccessToken();
            final GraphRequest request=GraphRequest.newMeRequest(
                accesstoken,
                new GraphRequest.GraphJSONObjectCallback(){
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response){
                        //
                        // response error check
                        if(response.getError()==null){
                            try{
                                userid=object.getString("id");
                                username=object.getString("name");
                                userurl=object.getString("link");
                                getUserInfo();
                            }catch(Exception _x){
                                DBG.msg(_x);
                            }
                        }
                    }
                });
            request.executeAsync();
        }
    }
    private void authFacebook(String[] _perms){
        if(activity!=null){
            if(isLoggedIn()){
                fireAuthListeners();
            }else{
                //
                // keep pending because we wanna authorize
                final String _pendingstatus=pendingstatus;
                final byte[] _pendingphoto=pendingphoto;
                final String _pendinglikeable=pendinglikeable;
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.SUPPRESS_SSO);
                LoginManager.getInstance().registerCallback(callback,new FacebookCallback<LoginResult>(){
                    @Override
                    public void onSuccess(LoginResult loginResult){
                        // Any recently denied permission counts as failure, and the session is
                        // dropped without replaying pending work.
                        if(loginResult.getRecentlyDeniedPermissions().isEmpty()){
                            //
                            // login successfull
                            setAccess(loginResult.getAccessToken());
                            // The token is set first, so the replayed calls below take their
                            // logged-in branches instead of starting another login.
                            fetchUserInfo();
                            fireAuthListeners();
                            // and continue with pending operation
                            if(_pendingphoto!=null)post(_pendingstatus,_pendingphoto);
                            else if(_pendingstatus!=null)post(_pendingstatus);
                            if(pendinguserphoto!=null){
                                getProfilePicture(pendinguserphoto);
                                pendinguserphoto=null;
                            }
                            if(_pendinglikeable!=null)like(_pendinglikeable);
                        }else{
                            //
                            // some permissions were denied: drop the session
                            logout();
                        }
                    }
                    @Override
                    public void onCancel(){
                        //
                        // ignore
                    }
                    @Override
                    public void onError(FacebookException _x){
                        //
                        // ignore
                    }
                });
                // Publish permissions go through the publish-permission login, others (such as email)
                // through the read-permission login. Its result returns via onFacebookResult().
                boolean publish=false;
                // For example, {"email"} gives a read login, while {"email","publish_actions"}
                // asks for both through a publish login.
                for(String perm: _perms)publish|=perm.startsWith("publish")||perm.startsWith("manage");
                if(publish)LoginManager.getInstance().logInWithPublishPermissions(activity,Arrays.asList(_perms));
                else LoginManager.getInstance().logInWithReadPermissions(activity,Arrays.asList(_perms));
            }
        }
    }
    /**
     * Asynchronous, since it may be called on the UI thread, where no network call may block.
     * handleResponse() raises the result alert.
     */
    private void postToFacebook(final String status){
        final Bundle params = new Bundle();
        // The status text is sent as the "message" parameter of a POST to me/feed.
        params.putString("message",status);
        final GraphRequest request=new GraphRequest(accesstoken,"me/feed",params,HttpMethod.POST,RESULT);
        request.executeAsync();
    }
    private void postToFacebook(final String status,byte[] _png){
        final Bundle params = new Bundle();
        // The PNG bytes are decoded into a Bitmap and sent as "picture". decodeByteArray returns
        // null for bytes it cannot decode.
        params.putParcelable("picture", BitmapFactory.decodeByteArray(_png,0,_png.length));
        params.putString("caption",status);
        final GraphRequest request=GraphRequest.newGraphPathRequest(accesstoken,
                "me/photos",
            new GraphRequest.Callback() {
              @Override
              public void onCompleted(GraphResponse response) {
                  // Uses the same alert codes as handleResponse, 6 for success and 12 for failure.
                  if(response.getError()==null)
                    WSSController.instance.requestAlert(6);
                  else
                    WSSController.instance.requestAlert(12);
              }
            });
        request.setHttpMethod(HttpMethod.POST);
        request.setParameters(params);
        request.executeAsync();
    }
    private void likeOnFacebook(String _targetuid){
        // Asynchronous, as postToFacebook(status).
        final GraphRequest request=new GraphRequest(accesstoken,_targetuid+"/likes",new Bundle(),HttpMethod.POST,RESULT);
        request.executeAsync();
    }
    /** hands the answer of a post or like to handleResponse() */
    private static final GraphRequest.Callback RESULT=new GraphRequest.Callback(){
        @Override
        public void onCompleted(GraphResponse response){
            handleResponse(response.getRawResponse());
        }
    };
    /**
     * A response with an "error" key raises alert 12, as does no response at all (the request
     * failed before an answer); any other JSON raises 6. Unparseable text is only logged, with no
     * alert.
     */
    private static void handleResponse(final String _r){
        try{
            // A null raw response means no answer arrived, so it counts as failure.
            if(_r==null){
                WSSController.instance.requestAlert(12);
                return;
            }
            final JSONObject jresponse=new JSONObject(_r);
            final boolean haserror=jresponse.has("error");
            if(haserror){
                WSSController.instance.requestAlert(12);
            }else{
                WSSController.instance.requestAlert(6);
            }
            // Reached only for text that parses as JSON; the catch below logs without raising an
            // alert.
            Log.d(FACEBOOKER_TAG, _r);
        }catch(JSONException _x){
            Log.d(FACEBOOKER_TAG,"Json Exception",_x);
        }
    }
    /**
     * The only place a token is set after construction; it is called from the login success
     * callback.
     */
    void setAccess(AccessToken _ac){
        DBG.msg("access token: "+_ac);
        accesstoken=_ac;
    }
    /**
     * Builds and shows a centered-title alert on the activity, so it needs a non-null activity and
     * must run on the UI thread.
     */
    void generalError(Throwable _x){
        final TextView title=new TextView(activity);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setText("Facebook Error");
        title.setTextSize(30);
        final AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        builder.setCustomTitle(title);
        builder.setMessage("Facebook error: "+_x.getLocalizedMessage());
        builder.setCancelable(true);
        AlertDialog dialog=builder.create();
        dialog.setButton("OK",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface di,int which){
                di.dismiss();
            }
        });
        dialog.show();
    }
    void fireAuthListeners(){
        // All three fire methods copy the list under the lock and call listeners outside it. A
        // listener can then add or remove itself without a ConcurrentModificationException, and no
        // lock is held during callbacks. Null entries are skipped.
        Listener[] ll=new Listener[0];
        synchronized(listeners){
            ll=listeners.toArray(ll);
        }
        for(final Listener l: ll){
            if(l!=null)l.onAuthorizationCompleted();
        }
    }
	void fireAvatarListeners(String _uid,Bitmap _bitmap){
        Listener[] ll=new Listener[0];
		synchronized(listeners){
			ll=listeners.toArray(ll);
		}
		for(final Listener l: ll){
			if(l!=null)l.onAvatarBitmapReady(_uid,_bitmap);
		}
	}
	void fireUserInfoListeners(Bundle _user){
		Listener[] ll=new Listener[0];
			synchronized(listeners){
			ll=listeners.toArray(ll);
		}
		for(final Listener l: ll){
			if(l!=null)l.onUserInfoReady(_user);
		}
	}
    //endregion
    class ResponseState{
        static final int STATE_PHOTOREQUEST=1;
        static final int STATE_PHOTOPOST=2;
        int id;
        String info;
    }
}
