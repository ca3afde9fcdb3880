// Stand-in for the Facebook SDK: the in-memory graph GraphRequest answers: GET me or a known
// id, <id>/picture, <id>/posts, <id>/feed; POST <id>/feed, <id>/photos, <id>/likes ("me" and
// POST need a token). Posts read newest first. Public methods let tests read and seed it.
package com.facebook;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Graph {

	public static final String USER_ID = "2001", USER_NAME = "WSS Fan", USER_LINK = "http://localhost/wssfan";
	public static final String PICTURE = "http://localhost:47080/avatar.png";
	private static final Map<String, String> names = new HashMap<>();
	private static final Map<String, LinkedList<JSONObject>> posts = new HashMap<>();
	private static final Map<String, List<String>> likes = new HashMap<>();
	private static final Map<String, Object> photos = new HashMap<>();
	private static int next;

	static {
		reset();
	}

	public static synchronized void reset() {
		for (Map<?, ?> m : List.of(names, posts, likes, photos)) {
			m.clear();
		}
		names.put(USER_ID, USER_NAME);
	}

	/** a copy of the posts on a user or page, newest first */
	public static synchronized JSONArray posts(String id) throws JSONException {
		return new JSONArray(new JSONArray(posts.getOrDefault(id, new LinkedList<>())).toString());
	}

	/** ids of the users who liked the object */
	public static synchronized List<String> likes(String id) {
		return new ArrayList<>(likes.getOrDefault(id, new ArrayList<>()));
	}

	/** the "picture" parameter of a photo post, as the app passed it */
	public static synchronized Object photo(String postId) {
		return photos.get(postId);
	}

	/** seeds a post by a user or page on its own feed; returns the post id */
	public static synchronized String addPost(String ownerId, String ownerName, String message) throws JSONException {
		names.put(ownerId, ownerName);
		Bundle params = new Bundle();
		params.putString("message", message);
		return add(ownerId, ownerId, params).getString("id");
	}

	static synchronized String name(String id) {
		return names.getOrDefault(id, id);
	}

	static synchronized GraphResponse answer(GraphRequest request) {
		String path = request.path.replaceFirst("^/", ""), url = "http://localhost/graph/" + path;
		String user = request.token == null || request.token.isExpired() ? null : request.token.getUserId();
		String[] parts = path.split("/", 2);
		String id = "me".equals(parts[0]) ? user : parts[0], edge = parts.length > 1 ? parts[1] : "";
		String get = request.method == HttpMethod.GET ? edge : null, post = get == null ? edge : null;
		String error = "Unknown path components: /" + path;
		JSONObject body = new JSONObject();
		try {
			if (id == null || post != null && user == null) {
				error = "An active access token must be used for /" + path;
			} else if ("".equals(get) && names.containsKey(id)) {
				body.put("id", id).put("name", name(id)).put("link", USER_ID.equals(id) ? USER_LINK : url);
			} else if ("picture".equals(get)) {
				body.put("data", new JSONObject().put("url", url = PICTURE));
			} else if ("posts".equals(get) || "feed".equals(get)) {
				body.put("data", posts(id));
			} else if ("feed".equals(post)) {
				body.put("id", add(id, user, request.parameters).getString("id"));
			} else if ("photos".equals(post)) {
				JSONObject p = add(id, user, request.parameters);
				photos.put(p.getString("id"), request.parameters.get("picture"));
				p.put("picture", "http://localhost/graph/" + p.getString("id") + "/picture");
				body.put("id", p.getString("id"));
			} else if ("likes".equals(post)) {
				List<String> by = likes.computeIfAbsent(id, k -> new ArrayList<>());
				if (!by.contains(user)) {
					by.add(user);
				}
				body.put("success", true);
			}
			if (body.length() > 0) {
				return new GraphResponse(body.toString(), url, null);
			}
			body.put("error", new JSONObject().put("message", error).put("type", "OAuthException"));
		} catch (JSONException x) {
			throw new IllegalStateException(x);
		}
		return new GraphResponse(body.toString(), url, new FacebookRequestError(error));
	}

	private static JSONObject add(String ownerId, String fromId, Bundle params) throws JSONException {
		JSONObject p = new JSONObject();
		for (String key : params.keySet()) {
			if (params.get(key) instanceof String) {
				p.put(key, params.getString(key));
			}
		}
		if (!p.has("message") && p.has("caption")) {
			p.put("message", p.getString("caption"));
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		p.put("id", ownerId + "_" + ++next).put("created_time", df.format(new Date()));
		p.put("from", new JSONObject().put("id", fromId).put("name", name(fromId)));
		posts.computeIfAbsent(ownerId, k -> new LinkedList<>()).addFirst(p);
		return p;
	}
}
