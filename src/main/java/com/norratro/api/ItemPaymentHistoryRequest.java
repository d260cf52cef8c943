/*
 * Builds the payment history request for one item and user; forceReturnTrue is always sent,
 * whether true or false.
 */
package com.norratro.api;

import android.content.Context;

class ItemPaymentHistoryRequest extends ApiRequest {
	ItemPaymentHistoryRequest(Context context, String url, String accessToken, String itemId, String userId, boolean forceReturnTrue) {
		super(context, url, accessToken);
		addParam("itemId", itemId);
		addParam("userId", userId);
		addParam("forceReturnTrue", forceReturnTrue);
	}
}
