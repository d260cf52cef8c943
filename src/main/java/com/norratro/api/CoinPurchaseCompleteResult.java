/*
 * Holds a coin purchase completion answer; only stat and errorCode are read, through JsonResult.
 */
package com.norratro.api;

import org.json.JSONException;

public class CoinPurchaseCompleteResult extends JsonResult {
	public CoinPurchaseCompleteResult(String body) throws JSONException {
		super(body);
	}
}
