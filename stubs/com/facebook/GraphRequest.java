// Stand-in for the Facebook SDK: a Graph API request, answered from the in-memory Graph.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	final AccessToken token;
	final String path;
	final Callback callback;
	Bundle parameters;
	HttpMethod method;

	public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
		this.token = token;
		this.path = graphPath;
		this.callback = callback;
		setParameters(parameters);
		setHttpMethod(method);
	}

	public static GraphRequest newGraphPathRequest(AccessToken token, String graphPath, Callback callback) {
		return new GraphRequest(token, graphPath, null, HttpMethod.GET, callback);
	}

	public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
		return new GraphRequest(token, "me", null, HttpMethod.GET,
				callback == null ? null : r -> callback.onCompleted(r.getJSONObject(), r));
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters != null ? parameters : new Bundle();
	}

	public void setHttpMethod(HttpMethod method) {
		this.method = method != null ? method : HttpMethod.GET;
	}

	/** answers on this thread; the callback, if any, runs here too */
	public GraphResponse executeAndWait() {
		GraphResponse response = Graph.answer(this);
		if (callback != null) {
			callback.onCompleted(response);
		}
		return response;
	}

	/** answers on a new thread; the callback, if any, runs on the main looper */
	public void executeAsync() {
		// Returns nothing, where the SDK's executeAsync returns a GraphRequestAsyncTask that can
		// be cancelled.
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			GraphResponse response = Graph.answer(this);
			if (callback != null) {
				main.post(() -> callback.onCompleted(response));
			}
		}).start();
	}
}
