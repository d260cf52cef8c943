/*
 * Parses the body into a JSONObject at construction and throws JSONException for text that is not
 * a JSON object.
 */
package com.norratro.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON answer of the item/coin API: {"stat":"ok", ...} on success, {"stat":"fail","errorCode":n}
 * otherwise. Subclasses read their data in parseData.
 */
public class JsonResult {
	protected final JSONObject json;

	public JsonResult(String body) throws JSONException {
		json = new JSONObject(body);
	}

	/**
	 * True only when stat is exactly "ok"; a missing stat reads as "" and counts as failure.
	 */
	public boolean isSuccess() {
		return "ok".equals(json.optString("stat"));
	}

	/**
	 * Does nothing here. Subclass fields such as their lists are initialized only after this
	 * constructor returns, so parseData must be called afterwards and never from the constructor.
	 */
	public void parseData() throws JSONException {
	}

	/**
	 * Throws when errorCode is absent, as it is in a success answer.
	 */
	public int getErrorCode() throws JSONException {
		return json.getInt("errorCode");
	}
}
