/*
 * Builds the coin balance request, which needs only the URL and access token.
 */
package com.norratro.api;

import android.content.Context;

class UserCoinBalanceRequest extends ApiRequest {
	UserCoinBalanceRequest(Context context, String url, String accessToken) {
		super(context, url, accessToken);
	}
}
