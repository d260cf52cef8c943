/*
 * Posts a ChargeCoinUpdateRunnable, built around this runnable, onto the activity's handler to run
 * 1.5 seconds later.
 */
package com.norratro.purchase;

final class DelayedPostRunnable
  implements Runnable
{
  final ChargeCoinActivity activity;

  DelayedPostRunnable(ChargeCoinActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.handler.postDelayed(new ChargeCoinUpdateRunnable(this), 1500L);
  }
}
