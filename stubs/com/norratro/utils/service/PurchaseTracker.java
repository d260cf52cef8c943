package com.norratro.utils.service;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the purchase analytics service: it records each tracked purchase (readable by
 * getTracked()) instead of sending it.
 */
public final class PurchaseTracker {

	private static final List<String> tracked = new ArrayList<String>();

	private PurchaseTracker() {
	}

	public static synchronized void trackItemPurchase(String itemName, String itemCode, int coins, String paymentId) {
		tracked.add("item " + itemName + " " + itemCode + " " + coins + " " + paymentId);
	}

	public static synchronized void trackCoinPurchase(String kind, int coins, String paymentId) {
		tracked.add("coin " + kind + " " + coins + " " + paymentId);
	}

	public static synchronized List<String> getTracked() {
		return new ArrayList<String>(tracked);
	}
}
