// Stand-in for the Twitter API: a plain HTTP server on this machine answering the OAuth 1.0a login
// and the REST calls the app makes through twitter4j 4.0.7 (src/main/resources/twitter4j.properties
// points twitter4j at its port, 47081). No signatures are checked; everything is kept in memory.
package twitterapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class TwitterApi {

	public static final int	PORT	= 47081;
	/** on the content stand-in; twitter4j derives the original image URL by cutting the name at its last "_" */
	static final String		AVATAR	= "http://localhost:47080/avatar_normal.png";

	static final Pattern	HASHTAG	= Pattern.compile("(?<![\\w&])#(\\w+)");
	static final Pattern	HEADER	= Pattern.compile("(\\w+)=\"([^\"]*)\"");
	static final Pattern	NAME	= Pattern.compile("\\w{1,15}");

	static class User {
		long		id;
		String		screenName, name;
		List<Post>	posts	= new ArrayList<>();	// newest first
	}

	static class Post {
		long	id;
		String	text;
		Date	created;
		byte[]	media;
	}

	private final int						port;
	private HttpServer						server;
	private long							nextId	= 1001, nextStatus = 5000000;
	private final Map<String, User>			users	= new LinkedHashMap<>();	// by lower-case screen name
	private final Map<String, String[]>		requestTokens = new HashMap<>();	// token -> callback, verifier
	private final Map<String, User>			accessTokens = new HashMap<>();
	private final Map<String, byte[]>		media	= new HashMap<>();	// by status id
	private final Random					random	= new Random();

	public TwitterApi(int port) {
		this.port = port;
		User me = user("wssfan");
		me.name = "WSS Fan";
	}

	/** args: [port] */
	public static void main(String[] args) throws IOException {
		TwitterApi api = new TwitterApi(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		api.start();
		System.out.println("TwitterApi on port " + api.port);
	}

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
		}
		server = null;
	}

	/** For tests: the texts posted by that user, newest first. */
	public synchronized List<String> posted(String screenName) {
		User u = users.get(screenName.toLowerCase(Locale.US));
		return u == null ? new ArrayList<>() : u.posts.stream().map(p -> p.text).collect(Collectors.toList());
	}

	/** For tests: the media of the newest post by that user with that text, or null. */
	public synchronized byte[] media(String screenName, String text) {
		User u = users.get(screenName.toLowerCase(Locale.US));
		for (Post p : u == null ? new ArrayList<Post>() : u.posts) {
			if (p.text.equals(text)) {
				return p.media;
			}
		}
		return null;
	}

	private User user(String screenName) {
		return users.computeIfAbsent(screenName.toLowerCase(Locale.US), k -> {
			User u = new User();
			u.id = nextId++;
			u.screenName = u.name = screenName;
			return u;
		});
	}

	private String token() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
			} else {
				form(new String(body, StandardCharsets.ISO_8859_1), p);
			}
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			Matcher m = HEADER.matcher(auth == null ? "" : auth);
			while (m.find()) {
				p.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
			}
			synchronized (this) {
				answer(ex, ex.getRequestURI().getPath(), p, files);
			}
		} finally {
			ex.close();
		}
	}

	private void answer(HttpExchange ex, String path, Map<String, String> p, Map<String, byte[]> files) throws IOException {
		String token = p.get("oauth_token");
		if (path.equals("/oauth/request_token")) {
			String t = token();
			requestTokens.put(t, new String[] { p.get("oauth_callback"), token() });
			send(ex, 200, "text/plain", "oauth_token=" + t + "&oauth_token_secret=" + token() + "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize") || path.equals("/oauth/authenticate")) {
			String[] rt = requestTokens.get(token);
			if (rt == null) {
				send(ex, 404, "text/plain", "unknown oauth_token");
			} else if (rt[0] == null || rt[0].equals("oob")) {
				// Twitter shows the PIN on an HTML page once the user approves, but this stub
				// answers it as plain text at once.
				send(ex, 200, "text/plain", "PIN " + rt[1]);
			} else {
				// This stub redirects to the callback at once, with no sign-in or consent page;
				// Twitter shows that page before it redirects.
				ex.getResponseHeaders().set("Location", rt[0] + (rt[0].contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + rt[1]);
				ex.sendResponseHeaders(302, -1);
			}
		} else if (path.equals("/oauth/access_token")) {
			String[] rt = requestTokens.get(token);
			if (rt == null || !rt[1].equals(p.get("oauth_verifier"))) {
				error(ex, 401, 32, "Could not authenticate you.");
				return;
			}
			requestTokens.remove(token);
			// Every access token here belongs to wssfan, whoever asked, while Twitter issues it
			// for the account that approved the request token.
			User me = user("wssfan");
			String t = me.id + "-" + token();
			accessTokens.put(t, me);
			send(ex, 200, "text/plain", "oauth_token=" + t + "&oauth_token_secret=" + token() + "&user_id=" + me.id + "&screen_name=" + me.screenName);
		} else if (path.startsWith("/media/")) {
			byte[] bytes = media.get(path.substring(7));
			if (bytes == null) {
				error(ex, 404, 34, "Sorry, that page does not exist.");
			} else {
				ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
				ex.sendResponseHeaders(200, bytes.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(bytes);
				}
			}
		} else if (path.equals("/1.1/account/verify_credentials.json") || path.startsWith("/1.1/statuses/update")) {
			User me = accessTokens.get(token);
			if (me == null) {
				error(ex, 401, 89, "Invalid or expired token.");
			} else if (path.endsWith("verify_credentials.json")) {
				send(ex, 200, "application/json;charset=utf-8", json(me));
			} else if (p.get("status") == null) {
				error(ex, 400, 170, "Missing required parameter: status.");
			} else {
				// Twitter rejects a repeated status and one over 280 characters, but this stub
				// stores any text, duplicates included.
				Post post = new Post();
				post.id = nextStatus++;
				post.text = p.get("status");
				post.created = new Date();
				post.media = files.get("media[]");
				if (post.media != null) {
					media.put("" + post.id, post.media);
				}
				me.posts.add(0, post);
				send(ex, 200, "application/json;charset=utf-8", json(me, post));
			}
		} else if (path.equals("/1.1/users/show.json") || path.equals("/1.1/statuses/user_timeline.json")) {
			User u = null;
			if (p.get("screen_name") != null && NAME.matcher(p.get("screen_name")).matches()) {
				// A well-formed screen name that is not yet known creates a user here, so a lookup
				// by name never fails. Twitter answers 404 with code 50 for an unknown account.
				u = user(p.get("screen_name"));
			}
			for (User v : users.values()) {
				u = String.valueOf(v.id).equals(p.get("user_id")) ? v : u;
			}
			if (u == null) {
				error(ex, 404, 50, "User not found.");
			} else if (path.endsWith("show.json")) {
				send(ex, 200, "application/json;charset=utf-8", json(u));
			} else {
				int count = Integer.parseInt(p.getOrDefault("count", "20")), page = Integer.parseInt(p.getOrDefault("page", "1"));
				StringJoiner out = new StringJoiner(",", "[", "]");
				for (int i = (page - 1) * count; i >= 0 && i < Math.min(u.posts.size(), page * count); i++) {
					out.add(json(u, u.posts.get(i)));
				}
				send(ex, 200, "application/json;charset=utf-8", out.toString());
			}
		} else {
			error(ex, 404, 34, "Sorry, that page does not exist.");
		}
	}

	private static String date(Date d) {
		SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(d);
	}

	private String json(User u) {
		// created_at is always the epoch here, not the account's creation time as on Twitter.
		return "{\"id\":" + u.id + ",\"id_str\":\"" + u.id + "\",\"name\":" + q(u.name) + ",\"screen_name\":" + q(u.screenName)
				+ ",\"url\":null,\"statuses_count\":" + u.posts.size() + ",\"created_at\":\"" + date(new Date(0)) + "\",\"profile_image_url\":" + q(AVATAR)
				+ ",\"profile_image_url_https\":" + q(AVATAR) + "}";
	}

	private String json(User u, Post post) {
		StringJoiner tags = new StringJoiner(",", "[", "]");
		Matcher m = HASHTAG.matcher(post.text);
		while (m.find()) {
			// These indices count UTF-16 chars, while Twitter counts code points, so they differ
			// after any character outside the Basic Multilingual Plane.
			tags.add("{\"text\":" + q(m.group(1)) + ",\"indices\":[" + m.start() + "," + m.end() + "]}");
		}
		String media = "";
		if (post.media != null) {
			String url = "http://localhost:" + port + "/media/" + post.id, n = post.text.length() + "";
			// Twitter appends a t.co link for the photo to the text and points the media indices
			// at it. Here the text stays as posted and the indices mark an empty range at its end.
			media = ",\"media\":[{\"id\":" + post.id + ",\"id_str\":\"" + post.id + "\",\"indices\":[" + n + "," + n + "],\"type\":\"photo\""
					+ ",\"url\":" + q(url) + ",\"expanded_url\":" + q(url) + ",\"media_url\":" + q(url) + ",\"media_url_https\":" + q(url)
					+ ",\"display_url\":" + q(url.substring(7)) + ",\"sizes\":{}}]";
		}
		return "{\"id\":" + post.id + ",\"id_str\":\"" + post.id + "\",\"text\":" + q(post.text) + ",\"created_at\":\"" + date(post.created)
				+ "\",\"source\":\"web\",\"truncated\":false,\"user\":" + json(u) + ",\"entities\":{\"hashtags\":" + tags + ",\"urls\":[],\"user_mentions\":[],\"symbols\":[]" + media
				+ "}" + (media.isEmpty() ? "" : ",\"extended_entities\":{" + media.substring(1) + "}") + "}";
	}

	private static String q(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return b.append('"').toString();
	}

	private static void error(HttpExchange ex, int status, int code, String message) throws IOException {
		send(ex, status, "application/json;charset=utf-8", "{\"errors\":[{\"code\":" + code + ",\"message\":" + q(message) + "}]}");
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void form(String s, Map<String, String> p) {
		for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** text parts go to p (as UTF-8), file parts (those with a filename) to files */
	private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary.replace("\"", "")))) {
			int end = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
			if (!name.find()) {
				continue;
			}
			byte[] data = part.substring(end + 4, Math.max(end + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, end).contains("filename=")) {
				files.put(name.group(1), data);
			} else {
				p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
			}
		}
	}
}
