/*
 * Holds an item-for-coins completion answer; success and error code come from JsonResult.
 */
package com.norratro.api;

import org.json.JSONException;

public class ItemCoinPurchaseCompleteResult extends JsonResult {
	public ItemCoinPurchaseCompleteResult(String body) throws JSONException {
		super(body);
	}
}
