/*
 * Builds the item-for-coins completion request with item, device, user and app parameters;
 * useAndroidPayment and receipt are sent only when their setters are called.
 */
package com.norratro.api;

import android.content.Context;

class ItemCoinPurchaseCompleteRequest extends ApiRequest {
	ItemCoinPurchaseCompleteRequest(Context context, String url, String accessToken, String itemId, int os, String udid, String userId, String appId) {
		super(context, url, accessToken);
		addParam("itemId", itemId);
		addParam("os", os);
		addParam("udid", udid);
		addParam("userId", userId);
		addParam("appId", appId);
	}

	void setUseAndroidPayment(boolean useAndroidPayment) {
		addParam("useAndroidPayment", useAndroidPayment);
	}

	void setReceipt(String receipt) {
		addParam("receipt", receipt);
	}
}
