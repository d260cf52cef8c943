package com.norratro.purchase;

import java.util.TimerTask;

import com.norratro.utils.android.LogUtil;

/**
 * Runs on the Timer's own thread, not the UI thread; a tick with no viewWaiter does nothing.
 */
final class SignalTimerTask
  extends TimerTask
{
  final PurchaseFlow purchaseFlow;
  
  SignalTimerTask(PurchaseFlow purchaseFlow)
  {
    this.purchaseFlow = purchaseFlow;
  }
  
  @Override
  public final void run()
  {
    LogUtil.trace("Timer start");
    if (this.purchaseFlow.viewWaiter != null)
    {
      LogUtil.trace("timer mArgView.signal");
      this.purchaseFlow.viewWaiter.signal(false);
    }
  }
}
