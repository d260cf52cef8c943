/*
 * InAppBillingService.resultCode reads ordinals as codes, so reordering these constants would
 * change every mapping.
 */
package com.norratro.purchase.google;

/**
 * The market billing service's response codes, in the service's order (the ordinal is the code).
 */
public enum ResultCode {
	RESULT_OK,
	RESULT_USER_CANCELED,
	RESULT_SERVICE_UNAVAILABLE,
	RESULT_BILLING_UNAVAILABLE,
	RESULT_ITEM_UNAVAILABLE,
	RESULT_DEVELOPER_ERROR,
	RESULT_ERROR
}
