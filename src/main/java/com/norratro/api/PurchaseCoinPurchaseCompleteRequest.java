/*
 * Builds the coin purchase completion request with os, udid and userId; receipt, useAndroidPayment
 * and encData are added only when their setters are called.
 */
package com.norratro.api;

import android.content.Context;

class PurchaseCoinPurchaseCompleteRequest extends ApiRequest {
	PurchaseCoinPurchaseCompleteRequest(Context context, String url, String accessToken, int os, String udid, String userId) {
		super(context, url, accessToken);
		addParam("os", os);
		addParam("udid", udid);
		addParam("userId", userId);
	}

	void setReceipt(String receipt) {
		addParam("receipt", receipt);
	}

	void setUseAndroidPayment(boolean useAndroidPayment) {
		addParam("useAndroidPayment", useAndroidPayment);
	}

	void setEncData(String encData) {
		addParam("encData", encData);
	}
}
