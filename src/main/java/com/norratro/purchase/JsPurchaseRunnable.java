/*
 * Posts StartPurchaseTaskRunnable to the activity's handler, which starts the purchase task on
 * that handler's thread.
 */
package com.norratro.purchase;

final class JsPurchaseRunnable
  implements Runnable
{
  final WebPurchaseJsObj jsObj;
  
  JsPurchaseRunnable(WebPurchaseJsObj jsObj)
  {
    this.jsObj = jsObj;
  }
  
  @Override
  public final void run()
  {
    this.jsObj.activity.handler.post(new StartPurchaseTaskRunnable(this));
  }
}
