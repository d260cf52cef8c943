/*
 * Builds the item purchase completion request, sending itemId and userId along with the URL and
 * token.
 */
package com.norratro.api;

import android.content.Context;

class ItemPurchaseCompleteRequest extends ApiRequest {
	ItemPurchaseCompleteRequest(Context context, String url, String accessToken, String itemId, String userId) {
		super(context, url, accessToken);
		addParam("itemId", itemId);
		addParam("userId", userId);
	}
}
