/*
 * Fires on the Timer thread after the fade-out delay and posts the hide step to the banner's
 * handler.
 */
package com.norratro.adview.c;

import java.util.TimerTask;

final class FadeoutTimerTask
  extends TimerTask
{
  final SponsorPayBanner banner;

  FadeoutTimerTask(SponsorPayBanner banner)
  {
      this.banner = banner;
  }

  @Override
  public final void run()
  {
      this.banner.handler.post(new FadeoutRunnable(this));
  }
}
