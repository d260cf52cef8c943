/*
 * Creates a WebPurchaseTask for the web purchase activity, stores it as the activity's
 * purchaseTask, and starts it.
 */
package com.norratro.purchase;

final class StartPurchaseTaskRunnable
  implements Runnable
{
  final JsPurchaseRunnable jsRunnable;
  
  StartPurchaseTaskRunnable(JsPurchaseRunnable jsRunnable)
  {
    this.jsRunnable = jsRunnable;
  }
  
  @Override
  public final void run()
  {
    // The task is stored before it starts because WebPurchaseWebViewClient keeps the page hidden
    // while purchaseTask is non-null.
    this.jsRunnable.jsObj.activity.purchaseTask = new WebPurchaseTask(this.jsRunnable.jsObj.activity);
    this.jsRunnable.jsObj.activity.purchaseTask.executeTask(new Void[0]);
  }
}
