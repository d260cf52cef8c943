/*
 * Builds the payment id request for one item, with itemId as its only parameter.
 */
package com.norratro.api;

import android.content.Context;

class ItemPaymentIdRequest extends ApiRequest {
	ItemPaymentIdRequest(Context context, String url, String accessToken, String itemId) {
		super(context, url, accessToken);
		addParam("itemId", itemId);
	}
}
