/*
 * Lets the worker thread that completes an order on the server report back, with one method for
 * each kind of outcome. isCurrentBilling carries the value InAppBillingService.complete read once
 * for that order.
 */
package com.norratro.purchase.google;

import com.norratro.api.ApiResultCode;

/** The outcome of sending a verified purchase to the server. */
interface BillingCallback {

	void onHttpError(ApiResultCode apiResultCode, int httpResponseCode, boolean isCurrentBilling);

	void onJsonError(ApiResultCode apiResultCode, String jsonError, boolean isCurrentBilling);

	void onError(ApiResultCode apiResultCode, boolean isCurrentBilling);

	void onNotRun(String notificationId);

	void onOk(String notificationId, String itemCode, String coinBalance, boolean isCurrentBilling, PurchaseState purchaseState);
}
