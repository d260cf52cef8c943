/*
 * When the slide-out animation ends, stops the banner, which hides the view and cancels both
 * timers. It then posts an update so a new offer is ready for the next show.
 */
package com.norratro.adview.c;

import android.view.animation.Animation;

final class HideAnimationListener
  implements Animation.AnimationListener
{
  final SponsorPayBanner banner;

  HideAnimationListener(SponsorPayBanner banner)
  {
      this.banner = banner;
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
      this.banner.stop();
      this.banner.postBannerUpdate();
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }
}
