/*
 * Sends a REQUEST_PURCHASE bundle for one item, with an optional developer payload. It registers
 * the request under the id in the response and always returns a code 8194 message whose data is
 * that response.
 */
package com.norratro.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.norratro.utils.android.LogUtil;

public final class RequestPurchaseRequest extends BillingRequest {
	private final String itemId;
	private String developerPayload;

	public RequestPurchaseRequest(Context context, String itemId,
			String developerPayload) {
		super(context, -1);
		this.itemId = itemId;
		this.developerPayload = developerPayload;
	}

	@Override
	protected final Message createResponseMessage(com.android.vending.a.a billingService)
			throws RemoteException {
		LogUtil.debug("run()");
		Bundle b = makeRequestBundle("REQUEST_PURCHASE");
		b.putString("ITEM_ID", itemId);
		// A null or empty payload leaves the key out of the bundle entirely.
		if (developerPayload != null && developerPayload.length() != 0) {
			b.putString("DEVELOPER_PAYLOAD", developerPayload);
		}
		Bundle response = billingService.a(b);
		RequestDispatcher.registerRequest(getRequestId(response), this);
		Message msg = Message.obtain(null, 8194);
		msg.setData(response);
		return msg;
	}
}
