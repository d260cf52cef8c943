/*
 * Fills the banner view with a random offer from the current list and makes that offer the click
 * target. An empty list or a destroyed view leaves everything unchanged.
 */
package com.norratro.adview.c;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.ResourceIds;
import com.norratro.adview.adwall.OfferItem;
import com.norratro.utils.android.LogUtil;

final class BannerUpdateTask
  implements Runnable
{
  final SponsorPayBanner banner;

  BannerUpdateTask(SponsorPayBanner banner)
  {
      this.banner = banner;
  }

  @Override
  public final void run()
  {
      try {
          int count = this.banner.offers.size();
          if ((this.banner.adView != null) && (count > 0)) {
              // Math.random() is below 1, so the index always stays below count: with 3 offers,
              // 0.7 gives index 2.
              int index = (int)(Math.random() * count);
              OfferItem offerItem = (OfferItem)this.banner.offers.get(index);
              ((ImageView)this.banner.adView.findViewById(ResourceIds.offerIcon)).setImageBitmap(offerItem.getIcon());
              ((TextView)this.banner.adView.findViewById(ResourceIds.offerPayout)).setText(offerItem.getDescription());
              ((TextView)this.banner.adView.findViewById(ResourceIds.offerText)).setText(Html.fromHtml(offerItem.getSubtitle() + "&nbsp;&nbsp;&nbsp;<B>" + offerItem.getTitle() + "</B>"));

              this.banner.currentOffer = offerItem;
              // The refresh timer fires only once. Restarting it after each new offer keeps the
              // rotation going while the banner is shown and gives each offer a full interval.
              if (this.banner.adView.getVisibility() == View.VISIBLE) {
                  this.banner.cancelRefreshTimer();
                  this.banner.startRefreshTimer();
            }
            LogUtil.info("updateSonsorPayView: " + this.banner.currentOffer.getIcon() + " title:" + this.banner.currentOffer.getTitle() + " mSponsorItem:" + this.banner.currentOffer.getSubtitle() + " payout:" + this.banner.currentOffer.getDescription());
        }
      } catch (Exception ex) {
        LogUtil.error("update SponsorPay banner Failed:" + ex);
    }
  }
}
