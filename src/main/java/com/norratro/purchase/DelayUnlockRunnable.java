/*
 * Runnable that posts UnlockPurchaseRunnable on the web view's handler, which clears the
 * JavaScript interface's lockPurchaseStart flag.
 */
package com.norratro.purchase;

final class DelayUnlockRunnable
  implements Runnable
{
  final SocialPurchaseWebView.SocialPurchaseJI jsInterface;
  
  DelayUnlockRunnable(SocialPurchaseWebView.SocialPurchaseJI jsInterface)
  {
    this.jsInterface = jsInterface;
  }
  
  @Override
  public final void run()
  {
    // Releases the purchase lock two seconds later.
    this.jsInterface.webView.handler.postDelayed(new UnlockPurchaseRunnable(this), 2000L);
  }
}
