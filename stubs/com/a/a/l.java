package com.a.a;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Facebook SDK's utilities (com.a.a.l): only the response parser the app calls. */
public final class l {

	private l() {
	}

	/** Parses a graph answer; an error answer (or "false") throws f. */
	public static Object b(String response) throws JSONException {
		if (response.equals("false")) {
			throw new f("request failed");
		}
		if (response.equals("true")) {
			// Boolean.TRUE here, where the SDK's parser turns "true" into a JSONObject.
			return Boolean.TRUE;
		}
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			JSONObject error = json.getJSONObject("error");
			throw new f(error.optString("type") + ": " + error.optString("message"));
		}
		return json;
	}
}
