package com.norratro.purchase.google;

import android.os.Bundle;
import android.os.Message;

import com.norratro.api.ApiResultCode;
import com.norratro.utils.android.LogUtil;

final class BillingResponseHandler implements BillingCallback {
    final InAppBillingService service;

    BillingResponseHandler(InAppBillingService e) {
        this.service = e;
    }

    @Override
    public final void onHttpError(ApiResultCode apiResultCode, int httpResponseCode, boolean isCurrentBilling) {
        LogUtil.debug("onErrorResponseReceived():resultCode=" + apiResultCode + " httpResponseCode=" + httpResponseCode + " isCurrentBilling=" + isCurrentBilling);
        InAppBillingService.clearBillingState();
        Message message = null;
        if (isCurrentBilling) {
            message = Message.obtain(null, 16385, apiResultCode.ordinal(), httpResponseCode);
            InAppBillingService.access$2600(this.service, message);
        }
    }

    @Override
    public final void onJsonError(ApiResultCode apiResultCode, String str, boolean isCurrentBilling) {
        InAppBillingService.clearBillingState();
        LogUtil.debug("onErrorResponseReceived():resultCode=" + apiResultCode + " jsonError=" + str + " isCurrentBilling=" + isCurrentBilling);
        Message message = null;
        if (isCurrentBilling) {
            message = Message.obtain(null, 16385, apiResultCode.ordinal(), 0);
            Bundle tempBundle = new Bundle();
            tempBundle.putString("ggeeWebApiJsonError", str);
            message.setData(tempBundle);
            InAppBillingService.access$2600(this.service, message);
        }
    }

    @Override
    public final void onError(ApiResultCode apiResultCode, boolean isCurrentBilling) {
        LogUtil.debug("onErrorResponseReceived():resultCode=" + apiResultCode + "isCurrentBilling=" + isCurrentBilling);
        InAppBillingService.clearBillingState();
        Message message = null;
        if (isCurrentBilling) {
            message = Message.obtain(null, 16385, apiResultCode.ordinal(), 0);
            InAppBillingService.access$2600(this.service, message);
        }
    }

    @Override
    public final void onNotRun(String notificationId) {
        LogUtil.debug("didNotRun():notificationId=" + notificationId);
        PurchaseResultTask task = new PurchaseResultTask(this.service.getApplicationContext(), -1, notificationId);
        if(!InAppBillingService.access$3000(this.service, task)){
        	this.service.stopBillingService();
        }
    }

    @Override
    public final void onOk(String notificationId, String itemCode, String coinBalance, boolean isPurchased, PurchaseState purchaseState) {
        LogUtil.debug("onOkResponseReceived():notificationId=" + notificationId + " itemCode=" + itemCode + " coinBalance=" + coinBalance + " isCurrentBilling=" + isPurchased + " purchaseState=" + purchaseState);
        PurchaseResultTask task = new PurchaseResultTask(this.service.getApplicationContext(), -1, notificationId, itemCode, coinBalance, isPurchased, purchaseState);
        if(!InAppBillingService.access$3000(this.service, task)){
        	this.service.stopBillingService();
        }
    }
}
