/*
 * Receives messages sent to the billing service and dispatches them by their what code. Two codes
 * add or remove the sender's replyTo messenger in the service's client list. One asks the service
 * to check billing support, and one reads a purchase request from the message bundle and forwards
 * it. Unknown codes are ignored.
 */
package com.norratro.purchase.google;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norratro.utils.android.LogUtil;

final class BillingServiceHandler extends Handler {
	final InAppBillingService service;

	BillingServiceHandler(InAppBillingService inAppBillingService) {
		this.service = inAppBillingService;
	}

	@Override
	public final void handleMessage(Message msg) {
		String itemId;
		String developerPayload;
		switch (msg.what) {
		case 4097:
			LogUtil.debug("MSG_REGISTER_CLIENT");
			this.service.clients.add(msg.replyTo);
			return;
		case 8193:
			LogUtil.debug("MSG_CHECK_BILLING_SUPPOTED");
			InAppBillingService.checkBillingSupported(this.service, -1);
			return;
		case 8194:
			LogUtil.debug("MSG_REQUEST_PURCHASE");
			Bundle data = msg.getData();
			itemId = data.getString("itemId");
			developerPayload = data.getString("developerPayload");
			// paymentId goes into a static field of InAppBillingService rather than into
			// requestPurchase, so each later purchase message overwrites it.
			InAppBillingService.paymentId = data.getString("paymentId");
			LogUtil.debug("itemId: " + itemId);
			LogUtil.debug("developerPayload: " + developerPayload);
			LogUtil.debug("paymentId: " + InAppBillingService.paymentId);
			InAppBillingService.requestPurchase(this.service, -1, itemId,
					developerPayload);
			return;
		case 33282:
			LogUtil.debug("MSG_UNREGISTER_CLIENT");
			this.service.clients.remove(msg.replyTo);
			return;
		default:
			return;
		}
	}
}
