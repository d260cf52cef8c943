/*
 * Registered on an OfferItem through setListener; its one callback receives the selected offer.
 */
package com.norratro.adview.adwall;

/**
 * Told when the user selects an offer.
 */
public interface OfferListener {

	void onAccept(OfferItem item);
}
