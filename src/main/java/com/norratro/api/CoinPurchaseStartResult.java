/*
 * Holds a coin purchase start answer; nothing beyond stat and errorCode is parsed.
 */
package com.norratro.api;

import org.json.JSONException;

public class CoinPurchaseStartResult extends JsonResult {
	public CoinPurchaseStartResult(String body) throws JSONException {
		super(body);
	}
}
