/*
 * Re-enables the activity's clickable views, reaching the activity through the DelayedPostRunnable
 * it holds.
 */
package com.norratro.purchase;

final class ChargeCoinUpdateRunnable
  implements Runnable
{
  final DelayedPostRunnable delayedRunnable;
  
  ChargeCoinUpdateRunnable(DelayedPostRunnable delayedRunnable)
  {
    this.delayedRunnable = delayedRunnable;
  }
  
  @Override
  public final void run()
  {
    this.delayedRunnable.activity.setClickableViewsEnabled(true);
  }
}
