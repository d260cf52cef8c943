/*
 * Builds the payment options request, which needs only the URL and access token.
 */
package com.norratro.api;

import android.content.Context;

class PurchaseOptionsRequest extends ApiRequest {
	PurchaseOptionsRequest(Context context, String url, String accessToken) {
		super(context, url, accessToken);
	}
}
