// Stand-in for the Facebook SDK: a GraphRequest's answer. On error: error JSON as raw response,
// no JSON object. getConnection() is unopened, to the image itself for "<id>/picture".
package com.facebook;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphResponse {

	private final String raw, url;
	private final FacebookRequestError error;

	GraphResponse(String raw, String url, FacebookRequestError error) {
		this.raw = raw;
		this.url = url;
		this.error = error;
	}

	public String getRawResponse() {
		return raw;
	}

	public JSONObject getJSONObject() {
		try {
			return error == null ? new JSONObject(raw) : null;
		} catch (JSONException x) {
			return null;
		}
	}

	public FacebookRequestError getError() {
		return error;
	}

	public HttpURLConnection getConnection() {
		try {
			return (HttpURLConnection) new URL(url).openConnection();
		} catch (IOException x) {
			return null;
		}
	}
}
