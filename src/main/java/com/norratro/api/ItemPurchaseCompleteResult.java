/*
 * Holds an item purchase completion answer; only stat and errorCode are available.
 */
package com.norratro.api;

import org.json.JSONException;

public class ItemPurchaseCompleteResult extends JsonResult {
	public ItemPurchaseCompleteResult(String body) throws JSONException {
		super(body);
	}
}
