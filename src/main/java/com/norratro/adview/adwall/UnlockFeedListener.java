/*
 * Stores each feed received in the unlock wall's shared response and notifies its one listener if
 * it is set; an error clears the response.
 */
package com.norratro.adview.adwall;

final class UnlockFeedListener
  implements com.d.a.a.a.a.e
{
  @Override
  public final void a(com.d.a.a.a.a.a feed)
  {
    SponsorPayUnlockWall.response = feed;
    if (SponsorPayUnlockWall.offerListener != null)
    	SponsorPayUnlockWall.offerListener.onAdUpdated();
  }

  @Override
  public final void a(com.d.a.a.a.b error)
  {
    SponsorPayUnlockWall.response = null;
  }
}
