/*
 * Handler that passes the what code of every message to PurchaseFlow.handleStartMessage for its
 * flow; all other message fields are ignored.
 */
package com.norratro.purchase;

import android.os.Handler;
import android.os.Message;

import com.norratro.utils.android.LogUtil;

final class StartActivityHandler
  extends Handler
{
  final PurchaseFlow purchaseFlow;
  
  StartActivityHandler(PurchaseFlow purchaseFlow)
  {
    this.purchaseFlow = purchaseFlow;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    LogUtil.debug("mStartActivityHandler handleMessage()");
    PurchaseFlow.handleStartMessage(this.purchaseFlow, msg.what);
  }
}
