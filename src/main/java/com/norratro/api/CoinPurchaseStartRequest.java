/*
 * Builds the coin purchase start request, with the device udid as its only extra parameter.
 */
package com.norratro.api;

import android.content.Context;

class CoinPurchaseStartRequest extends ApiRequest {
	CoinPurchaseStartRequest(Context context, String url, String accessToken, String udid) {
		super(context, url, accessToken);
		addParam("udid", udid);
	}
}
