/*
 * Fires on the Timer thread after the refresh delay and posts the refresh to the banner's handler.
 */
package com.norratro.adview.c;

import java.util.TimerTask;

final class RefreshTimerTask
  extends TimerTask
{
  final SponsorPayBanner banner;

  RefreshTimerTask(SponsorPayBanner banner)
  {
      this.banner = banner;
  }

  @Override
  public final void run()
  {
      this.banner.handler.post(new RefreshRunnable(this));
  }
}
