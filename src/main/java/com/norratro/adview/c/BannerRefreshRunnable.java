/*
 * Carries out the pending show or hide request in currentVisibility on the handler thread. A hide
 * request animates out a visible view; a show request reveals the view, repositions it and
 * animates it in. Resetting the field to -1 lets setAdVisibility post the next request.
 */
package com.norratro.adview.c;

import android.view.View;

final class BannerRefreshRunnable
  implements Runnable
{
  final SponsorPayBanner banner;

  BannerRefreshRunnable(SponsorPayBanner banner)
  {
    this.banner = banner;
  }

  @Override
  public final void run()
  {
    if (this.banner.adView != null) {
      if ((this.banner.adView.getVisibility() == View.VISIBLE) && (this.banner.currentVisibility == View.INVISIBLE)) {
        this.banner.startInvisibleAnimation();
      }
      else if (this.banner.currentVisibility == View.VISIBLE) {
        this.banner.adView.setVisibility(View.VISIBLE);
        this.banner.setAdPosition(this.banner.adAlignment);
        this.banner.startVisibleAnimation();
      }
      this.banner.currentVisibility = -1;
      this.banner.invalidate();
    }
  }
}
