/*
 * Any state number outside 0 to 2 becomes CANCELED, so an unknown state is never taken for
 * PURCHASED.
 */
package com.norratro.purchase.google;

/** The state of a market order, in the market's order (the ordinal is the code). */
public enum PurchaseState {
	PURCHASED,
	CANCELED,
	REFUNDED;

	public static PurchaseState valueOf(int code) {
		PurchaseState[] values = values();
		return code >= 0 && code < values.length ? values[code] : CANCELED;
	}
}
