/*
 * AdWallActivity implements it to refill its offer list on each call.
 */
package com.norratro.adview.adwall;

/**
 * Told when the offer wall has fetched a new feed.
 */
public interface AdUpdateListener {

	void onAdUpdated();
}
