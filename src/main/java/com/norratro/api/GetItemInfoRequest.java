/*
 * Builds an item info request whose only extra parameter is the itemId text.
 */
package com.norratro.api;

import android.content.Context;

class GetItemInfoRequest extends ApiRequest {
	GetItemInfoRequest(Context context, String url, String accessToken, String itemId) {
		super(context, url, accessToken);
		addParam("itemId", itemId);
	}
}
