/*
 * On the banner's handler thread, picks a new random offer once the refresh delay ends.
 */
package com.norratro.adview.c;

final class RefreshRunnable
  implements Runnable
{
  final RefreshTimerTask refreshTask;

  RefreshRunnable(RefreshTimerTask refreshTask)
  {
      this.refreshTask = refreshTask;
  }

  @Override
  public final void run()
  {
      this.refreshTask.banner.postBannerUpdate();
  }
}
