/*
 * Re-applies the banner's stored alignment on the handler thread, skipping it once destroy has
 * nulled the view, and always redraws.
 */
package com.norratro.adview.c;

final class BannerLayoutRunnable
  implements Runnable
{
  final SponsorPayBanner banner;

  BannerLayoutRunnable(SponsorPayBanner banner)
  {
      this.banner = banner;
  }

  @Override
  public final void run()
  {
      if (this.banner.adView != null) {
          this.banner.setAdPosition(this.banner.adAlignment);
      }
      this.banner.invalidate();
  }
}
