/*
 * Base class for the requests InAppBillingService sends to the market. A subclass builds its
 * bundle with makeRequestBundle, makes the call in createResponseMessage, and reads the reply with
 * getResultCode and getRequestId. Returning null from createResponseMessage tells send to notify
 * nobody.
 */
package com.norratro.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

/**
 * One request to the market's billing service. createResponseMessage sends it and gives the message
 * for the service's clients (or null). The market's later response code comes to
 * responseCodeReceived.
 */
public abstract class BillingRequest {

	protected final Context context;
	protected final int startId;

	public BillingRequest(Context context, int startId) {
		this.context = context;
		this.startId = startId;
	}

	protected abstract Message createResponseMessage(com.android.vending.a.a billingService) throws RemoteException;

	protected Bundle makeRequestBundle(String method) {
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", context.getPackageName());
		return request;
	}

	protected ResultCode getResultCode(Bundle response) {
		// A missing RESPONSE_CODE counts as RESULT_ERROR. Any number outside the enum, such as 7
		// or -1, is also mapped to RESULT_ERROR by resultCode.
		return InAppBillingService.resultCode(response.getInt("RESPONSE_CODE", ResultCode.RESULT_ERROR.ordinal()));
	}

	protected long getRequestId(Bundle response) {
		// Gives -1 when the reply has no id; a request registered with this value is filed under
		// -1.
		return response.getLong("REQUEST_ID", -1);
	}

	/** The market's asynchronous answer: a failed purchase request ends the purchase. */
	void responseCodeReceived(InAppBillingService service, ResultCode code) {
		// Any answer other than OK to a purchase request clears the billing flag before the
		// clients get 8195 with the code's ordinal in arg1. Later order results are then reported
		// as not current. Every other kind of request ignores the answer.
		if (this instanceof RequestPurchaseRequest && code != ResultCode.RESULT_OK) {
			InAppBillingService.clearBillingState();
			InAppBillingService.sendToClients(service, Message.obtain(null, 8195, code.ordinal(), 0));
		}
	}
}
