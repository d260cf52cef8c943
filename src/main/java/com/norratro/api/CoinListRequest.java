/*
 * Builds a coin list request that carries userId and appId as parameters; the URL and access token
 * go to the ApiRequest base.
 */
package com.norratro.api;

import android.content.Context;

class CoinListRequest extends ApiRequest {
	CoinListRequest(Context context, String url, String accessToken, String userId, String appId) {
		super(context, url, accessToken);
		addParam("userId", userId);
		addParam("appId", appId);
	}
}
