/*
 * A static map shared by the service and its requests, guarded by the class lock. Registering a
 * second request under the same id replaces the first, and removeRequest returns null for an
 * unknown id.
 */
package com.norratro.purchase.google;

import java.util.HashMap;

/** The billing requests sent to the market, by request id, until the market answers them. */
final class RequestDispatcher {

	private static final HashMap<Long, BillingRequest> requests = new HashMap<Long, BillingRequest>();

	static synchronized void registerRequest(long requestId, BillingRequest request) {
		requests.put(requestId, request);
	}

	static synchronized BillingRequest removeRequest(long requestId) {
		return requests.remove(requestId);
	}
}
