/*
 * Builds the coin purchase completion request, setting os, udid, userId, receipt, encData and iv
 * as parameters at construction.
 */
package com.norratro.api;

import android.content.Context;

class CoinPurchaseCompleteRequest extends ApiRequest {
	CoinPurchaseCompleteRequest(Context context, String url, String accessToken, int os, String udid, String userId, String receipt, String encData, String iv) {
		super(context, url, accessToken);
		addParam("os", os);
		addParam("udid", udid);
		addParam("userId", userId);
		addParam("receipt", receipt);
		addParam("encData", encData);
		addParam("iv", iv);
	}
}
