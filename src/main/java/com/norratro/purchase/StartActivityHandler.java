package com.norratro.purchase;

import android.os.Handler;
import android.os.Message;

import com.norratro.utils.android.LogUtil;

/**
 * Runs on the looper this handler was bound to; only msg.what is passed on to PurchaseFlow.
 */
final class StartActivityHandler
  extends Handler
{
  final PurchaseFlow purchaseFlow;
  
  StartActivityHandler(PurchaseFlow paramPurchaseFlow)
  {
    this.purchaseFlow = paramPurchaseFlow;
  }
  
  @Override
  public final void handleMessage(Message paramMessage)
  {
    LogUtil.debug("mStartActivityHandler handleMessage()");
    PurchaseFlow.handleStartMessage(this.purchaseFlow, paramMessage.what);
  }
}
