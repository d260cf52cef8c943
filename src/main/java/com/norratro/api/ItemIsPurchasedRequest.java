/*
 * Builds the purchased-check request for one item, sending itemId as its parameter.
 */
package com.norratro.api;

import android.content.Context;

class ItemIsPurchasedRequest extends ApiRequest {
	ItemIsPurchasedRequest(Context context, String url, String accessToken, String itemId) {
		super(context, url, accessToken);
		addParam("itemId", itemId);
	}
}
