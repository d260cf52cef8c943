/*
 * Builds an item list request that needs only the URL and access token.
 */
package com.norratro.api;

import android.content.Context;

class GetItemListRequest extends ApiRequest {
	GetItemListRequest(Context context, String url, String accessToken) {
		super(context, url, accessToken);
	}
}
