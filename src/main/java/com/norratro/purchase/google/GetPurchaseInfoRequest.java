/*
 * Builds a GET_PURCHASE_INFORMATION request for a set of notification ids, tagged with a freshly
 * recorded nonce, and submits it through billingService.a. The request is always registered with
 * RequestDispatcher under the id from the response.
 */
package com.norratro.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.norratro.utils.android.LogUtil;

public final class GetPurchaseInfoRequest extends BillingRequest {
    private final String[] notifyIds;

    public GetPurchaseInfoRequest(Context context, int startId, String[] notifyIds) {
        super(context, startId);
        this.notifyIds = notifyIds;
    }

    @Override
    protected final Message createResponseMessage(com.android.vending.a.a billingService) throws RemoteException {
        LogUtil.debug("run()");
        // The nonce joins BillingSecurity's set before the call, so it is recorded even if the
        // call throws.
        long nonce = BillingSecurity.generateNonce2();
        Bundle b = makeRequestBundle("GET_PURCHASE_INFORMATION");
        b.putLong("NONCE", nonce);
        b.putStringArray("NOTIFY_IDS", this.notifyIds);
        Bundle response = billingService.a(b);
        Message message = null;
        ResultCode rcode = getResultCode(response);
        // A null return means RESULT_OK; otherwise the billing state is cleared and the raw
        // response bundle is returned under code 8256.
        if (ResultCode.RESULT_OK != rcode) {
            InAppBillingService.clearBillingState();
            message = Message.obtain(null, 8256);
            message.setData(response);
        }
        RequestDispatcher.registerRequest(getRequestId(response), this);
        return message;
    }
}
