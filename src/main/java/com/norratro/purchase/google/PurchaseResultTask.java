/*
 * Sends CONFIRM_NOTIFICATIONS for a single notification id and files itself in RequestDispatcher
 * under the reply's request id, so the market's later response code can find it. Only a task built
 * for the current purchase clears the billing flag and returns a 16384 message carrying the item
 * code and balance. The short constructor builds a plain confirmation with no item, balance or
 * state.
 */
package com.norratro.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.norratro.utils.android.LogUtil;

/**
 * Confirms a handled notification to the market and, for the purchase in progress, hands its
 * result (the item and the coin balance) to the service's clients.
 */
final class PurchaseResultTask extends BillingRequest {

	private final String notifyId;
	private final String itemCode;
	private final String coinBalance;
	private final boolean isCurrentBilling;
	private final PurchaseState purchaseState;

	PurchaseResultTask(Context context, int startId, String notifyId) {
		this(context, startId, notifyId, null, null, false, null);
	}

	PurchaseResultTask(Context context, int startId, String notifyId, String itemCode, String coinBalance,
			boolean isCurrentBilling, PurchaseState purchaseState) {
		super(context, startId);
		this.notifyId = notifyId;
		this.itemCode = itemCode;
		this.coinBalance = coinBalance;
		this.isCurrentBilling = isCurrentBilling;
		this.purchaseState = purchaseState;
	}

	@Override
	protected Message createResponseMessage(com.android.vending.a.a billingService) throws RemoteException {
		LogUtil.debug("PurchaseResultTask run() notifyId:" + notifyId);
		Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
		request.putStringArray("NOTIFY_IDS", new String[] { notifyId });
		Bundle response = billingService.a(request);
		RequestDispatcher.registerRequest(getRequestId(response), this);
		// Returning null makes InAppBillingService.send notify nobody, so orders outside the
		// current purchase are confirmed without telling the screen.
		if (!isCurrentBilling) {
			return null;
		}
		InAppBillingService.clearBillingState();
		// purchaseState is non-null here in every shown use: the short constructor passes false
		// for isCurrentBilling and so never reaches this line.
		Message message = Message.obtain(null, 16384, purchaseState.ordinal(), 0);
		Bundle data = new Bundle();
		data.putString("itemCode", itemCode);
		data.putString("coinBalance", coinBalance);
		message.setData(data);
		return message;
	}
}
