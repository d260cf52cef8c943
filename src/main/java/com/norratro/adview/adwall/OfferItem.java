/*
 * Interface each offer implements. AdWallActivity's rows read its icon, description, subtitle and
 * title, and a tap calls onSelected.
 */
package com.norratro.adview.adwall;

import android.graphics.Bitmap;

/**
 * One offer as the banner and the ad wall show it.
 */
public interface OfferItem {

	String getTitle();

	String getSubtitle();

	/** The payout sentence. */
	String getDescription();

	Bitmap getIcon();

	void onSelected();

	void setListener(OfferListener listener);
}
