/*
 * Adapts one feed offer to the OfferItem interface that the offer views use. Text and icon come
 * straight from the wrapped offer. onSelected hands the item to whichever listener was set and
 * does nothing if none was.
 */
package com.norratro.adview.adwall;

import android.graphics.Bitmap;

public final class SponsorPayOffer
  implements OfferItem {
	
	  private OfferListener listener = null;
	  private com.d.a.a.a.a.c offer;
	  
	  public SponsorPayOffer(com.d.a.a.a.a.c offer)
	  {
	    this.offer = offer;
	  }
	
	  @Override
	  public final String getTitle()
	  {
	    return this.offer.a();
	  }
	
	  @Override
	  public final String getSubtitle() {
	    return this.offer.b();
	  }
	
	  @Override
	  public final String getDescription() {
	    // %s turns any value into text, so a null payout prints as "Get null G-Coins!".
	    return String.format("Get %s G-Coins!", this.offer.d());
	  }
	
	  @Override
	  public final Bitmap getIcon() {
	    return this.offer.c();
	  }
	  
	  @Override
	  public final void onSelected()
	  {
		  if (listener != null) {
			  listener.onAccept(this);
		  }
	  }
	  @Override
	  public final void setListener(OfferListener listener) {
		  this.listener = listener;
	  }
	  public final com.d.a.a.a.a.c getOffer() {
	    return this.offer;
	  }
	}
