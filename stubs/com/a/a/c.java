package com.a.a;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's session object (com.a.a.c, a sign-in service that is not rebuilt).
 * Only the members the app calls. Sign-in succeeds at once with a new access token; graph calls are
 * answered from the stand-in's own state: the friends it holds ("me/friends") and the posts it
 * records ("&lt;id&gt;/feed" for "me" or a held friend); any other path or a missing token is an error.
 */
public class c {

	private static final Map<String, String> friends = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private static final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
	private static int tokens = 0;

	private final String appId;
	private String accessToken = null;

	public c(String appId) {
		this.appId = appId;
	}

	/** A friend the signed-in user has on the service. */
	public static void addFriend(String id, String name) {
		friends.put(id, name);
	}

	/** The posts made so far, each "path?key=value&..." with the keys sorted. */
	public static List<String> getPosts() {
		return posts;
	}

	/** isSessionValid */
	public boolean a() {
		return accessToken != null;
	}

	/** authorize: signs in at once. */
	public void a(Activity activity, String[] permissions, e listener) {
		synchronized (c.class) {
			// Signs in at once with a made-up token and calls the listener; the Facebook SDK
			// instead runs single sign-on or a login dialog.
			accessToken = "token-" + appId + "-" + (++tokens);
		}
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.a(values);
	}

	/** authorizeCallback */
	public void a(int requestCode, int resultCode, Intent data) {
	}

	/** logout */
	public String a(Context context) throws MalformedURLException, IOException {
		// Only drops the token and answers "true"; the SDK's logout also clears cookies and asks
		// the service to expire the session.
		accessToken = null;
		return "true";
	}

	/** access token */
	public String b() {
		return accessToken;
	}

	public String a(String path, Bundle parameters) throws FileNotFoundException, MalformedURLException, IOException {
		return a(path, parameters, "GET");
	}

	public String a(String path, Bundle parameters, String method) throws FileNotFoundException, MalformedURLException, IOException {
		// Answered from local state here; the SDK's request sends the call to the Graph API over
		// HTTP.
		try {
			String token = parameters.getString("access_token");
			if (accessToken == null || (token != null && !token.equals(accessToken))) {
				return error("OAuthException", "invalid access token");
			}
			String[] parts = path.split("/");
			if (parts.length != 2) {
				return error("GraphMethodException", "unsupported path " + path);
			}
			String who = parts[0];
			if (!who.equals("me") && !friends.containsKey(who)) {
				return error("OAuthException", "unknown user " + who);
			}
			if ("GET".equals(method) && parts[1].equals("friends") && who.equals("me")) {
				JSONArray data = new JSONArray();
				synchronized (friends) {
					for (Map.Entry<String, String> f : friends.entrySet()) {
						data.put(new JSONObject().put("name", f.getValue()).put("id", f.getKey()));
					}
				}
				return new JSONObject().put("data", data).toString();
			}
			if ("POST".equals(method) && parts[1].equals("feed")) {
				StringBuilder post = new StringBuilder(path);
				char sep = '?';
				for (String key : new java.util.TreeSet<String>(parameters.keySet())) {
					if (!key.equals("access_token")) {
						post.append(sep).append(key).append('=').append(parameters.getString(key));
						sep = '&';
					}
				}
				posts.add(post.toString());
				return new JSONObject().put("id", who + "_" + posts.size()).toString();
			}
			return error("GraphMethodException", "unsupported " + method + " " + path);
		} catch (JSONException ex) {
			throw new IOException(ex);
		}
	}

	private static String error(String type, String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("type", type).put("message", message)).toString();
	}
}
