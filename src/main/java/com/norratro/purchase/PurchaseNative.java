package com.norratro.purchase;

import android.graphics.drawable.Drawable;

/**
 * What the purchase screens hand back to the runtime's purchase call (PurchaseFlow reads it): the
 * payment id of the purchase in progress and of the finished one, whether a payment session is
 * open, and the screens' background.
 */
public final class PurchaseNative {

	static Drawable background;
	private static String notifiedPaymentId = "";
	private static String paymentId = "";
	private static boolean sessionOpen = false;

	private PurchaseNative() {
	}

	/** The payment id of a finished purchase. */
	static synchronized void setPaymentId(String id) {
		paymentId = id;
		sessionOpen = false;
	}

	/** The payment id of a purchase that has begun. */
	static synchronized void notifyPaymentId(String id) {
		notifiedPaymentId = id;
	}

	static synchronized void resetSession() {
		paymentId = "";
		sessionOpen = true;
	}

	static synchronized void finishSession() {
		sessionOpen = false;
	}

	public static synchronized String getPaymentId() {
		return paymentId;
	}

	public static synchronized String getNotifiedPaymentId() {
		return notifiedPaymentId;
	}

	public static synchronized boolean isSessionOpen() {
		return sessionOpen;
	}

	static Drawable getBackgroundDrawable() {
		return background;
	}
}
