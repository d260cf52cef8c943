/*
 * Keeps purchase results in static fields that last as long as the process. The purchase screens
 * set the payment id, and the runtime reads it with getPaymentId. Those methods all hold the class
 * lock, but background is read and written without it.
 */
package com.norratro.purchase;

import android.graphics.drawable.Drawable;

/**
 * What the purchase screens hand back to the runtime's purchase call (PurchaseFlow reads it): the
 * payment id of the finished purchase, and the screens' background.
 */
public final class PurchaseNative {

	static Drawable background;
	/**
	 * The payment id starts empty and resetSession makes it empty again, so a reader gets an empty
	 * string rather than null unless a caller passes null to setPaymentId.
	 */
	private static String paymentId = "";

	private PurchaseNative() {
	}

	/** The payment id of a finished purchase. */
	static synchronized void setPaymentId(String id) {
		paymentId = id;
	}

	/** The payment id of a purchase that has begun: the purchase call does not read it. */
	static synchronized void notifyPaymentId(String id) {
	}

	static synchronized void resetSession() {
		paymentId = "";
	}

	/** The end of a payment session: nothing is kept of it. */
	static synchronized void finishSession() {
	}

	public static synchronized String getPaymentId() {
		return paymentId;
	}

	static Drawable getBackgroundDrawable() {
		return background;
	}
}
