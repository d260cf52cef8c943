/*
 * Clears lockPurchaseStart on the JavaScript interface, reached through the DelayUnlockRunnable
 * that posted this runnable.
 */
package com.norratro.purchase;

final class UnlockPurchaseRunnable
  implements Runnable
{
  final DelayUnlockRunnable delayUnlock;
  
  UnlockPurchaseRunnable(DelayUnlockRunnable delayUnlock)
  {
    this.delayUnlock = delayUnlock;
  }
  
  @Override
  public final void run()
  {
    this.delayUnlock.jsInterface.lockPurchaseStart = false;
  }
}
