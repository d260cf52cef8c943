/*
 * Receives the offer wall's feed. A feed is stored in the wall's shared response and each filled
 * listener slot is told; an error clears the response.
 */
package com.norratro.adview.adwall;

final class OffersFeedListener implements com.d.a.a.a.a.e {

    @Override
    public final void a(com.d.a.a.a.a.a feed)
    {
        SponsorPayAdWall.response = feed;
        for (int i = 0; i < 2; i++)
        {
            if (SponsorPayAdWall.offerListeners[i] != null)
                SponsorPayAdWall.offerListeners[i].onAdUpdated();
        }
    }

    @Override
    public final void a(com.d.a.a.a.b error)
    {
        SponsorPayAdWall.response = null;
    }
}
