/*
 * Turns the outcome of a billing call into work for the InAppBillingService it was built with. The
 * three error callbacks first clear the shared billing state. Only when the failure belongs to the
 * current billing do they broadcast a message with code 16385 to the service's clients, carrying
 * the ApiResultCode ordinal in arg1 and either the HTTP status or 0 in arg2. The not-run and OK
 * callbacks instead wrap the notification in a PurchaseResultTask and hand it to the service,
 * stopping the service when runRequest returns false.
 */
package com.norratro.purchase.google;

import android.os.Bundle;
import android.os.Message;

import com.norratro.api.ApiResultCode;
import com.norratro.utils.android.LogUtil;

final class BillingResponseHandler implements BillingCallback {
    final InAppBillingService service;

    BillingResponseHandler(InAppBillingService service) {
        this.service = service;
    }

    @Override
    public final void onHttpError(ApiResultCode apiResultCode, int httpResponseCode, boolean isCurrentBilling) {
        LogUtil.debug("onErrorResponseReceived():resultCode=" + apiResultCode + " httpResponseCode=" + httpResponseCode + " isCurrentBilling=" + isCurrentBilling);
        InAppBillingService.clearBillingState();
        if (isCurrentBilling) {
            // arg1 holds the enum ordinal, so clients reading it depend on the declaration order
            // of ApiResultCode.
            InAppBillingService.sendToClients(this.service, Message.obtain(null, 16385, apiResultCode.ordinal(), httpResponseCode));
        }
    }

    @Override
    public final void onJsonError(ApiResultCode apiResultCode, String jsonError, boolean isCurrentBilling) {
        InAppBillingService.clearBillingState();
        LogUtil.debug("onErrorResponseReceived():resultCode=" + apiResultCode + " jsonError=" + jsonError + " isCurrentBilling=" + isCurrentBilling);
        if (isCurrentBilling) {
            Message message = Message.obtain(null, 16385, apiResultCode.ordinal(), 0);
            Bundle tempBundle = new Bundle();
            // The JSON error text reaches clients only through the data bundle under this key;
            // arg2 is 0 because there is no HTTP status.
            tempBundle.putString("ggeeWebApiJsonError", jsonError);
            message.setData(tempBundle);
            InAppBillingService.sendToClients(this.service, message);
        }
    }

    @Override
    public final void onError(ApiResultCode apiResultCode, boolean isCurrentBilling) {
        LogUtil.debug("onErrorResponseReceived():resultCode=" + apiResultCode + "isCurrentBilling=" + isCurrentBilling);
        InAppBillingService.clearBillingState();
        if (isCurrentBilling) {
            InAppBillingService.sendToClients(this.service, Message.obtain(null, 16385, apiResultCode.ordinal(), 0));
        }
    }

    @Override
    public final void onNotRun(String notificationId) {
        LogUtil.debug("didNotRun():notificationId=" + notificationId);
        // Only the notification id is passed, with -1 as start id, while onOk also passes the
        // item, balance, current-billing flag and purchase state.
        PurchaseResultTask task = new PurchaseResultTask(this.service.getApplicationContext(), -1, notificationId);
        if(!InAppBillingService.runRequest(this.service, task)){
        	this.service.stopBillingService();
        }
    }

    @Override
    public final void onOk(String notificationId, String itemCode, String coinBalance, boolean isCurrentBilling, PurchaseState purchaseState) {
        LogUtil.debug("onOkResponseReceived():notificationId=" + notificationId + " itemCode=" + itemCode + " coinBalance=" + coinBalance + " isCurrentBilling=" + isCurrentBilling + " purchaseState=" + purchaseState);
        PurchaseResultTask task = new PurchaseResultTask(this.service.getApplicationContext(), -1, notificationId, itemCode, coinBalance, isCurrentBilling, purchaseState);
        if(!InAppBillingService.runRequest(this.service, task)){
        	this.service.stopBillingService();
        }
    }
}
