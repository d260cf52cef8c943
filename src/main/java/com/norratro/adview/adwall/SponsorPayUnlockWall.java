/*
 * Works like the offer wall's feed handling, but with one listener and its own static response,
 * which UnlockFeedListener fills. The constructor loads the app id and key from the same string
 * resources when they are still empty, then registers that listener through h.a. getOffers wraps
 * the held feed's items, and each item calls back onAccept. onAccept passes the offer, the user
 * id, the app id from AdWallActivity, type 3 and the current time in milliseconds to the offer.
 */
package com.norratro.adview.adwall;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.galsanix.vividruntime.launcher.StringIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SponsorPayUnlockWall
  implements OfferListener
{
    private Context context;
    private Activity activity;
    private static String appId = "";
    private static String appKey = "";
    private String userId;
    private String userToken;
    /**
     * A single slot, unlike the offer wall's two; UnlockFeedListener notifies it whenever a feed
     * arrives.
     */
    static AdUpdateListener offerListener = null;
    static com.d.a.a.a.a.a response = null;
    private Handler handler = new Handler();

    private static com.d.a.a.a.a.e feedListener = new UnlockFeedListener();

    public SponsorPayUnlockWall(Context context, String userId, String userToken)
    {
        this.context = context;
        this.activity = ((Activity)context);
        this.userId = userId;
        this.userToken = userToken;
        // Fetches the unlock feed once an appId is set (the session is the offer wall's).
        if (appId.length() == 0) {
            appId = context.getString(StringIds.sponsorPayAppId);
            appKey = context.getString(StringIds.sponsorPayAppKey);
        }
        if (appId.length() > 0) {
            com.d.a.a.a.a.h.a(feedListener);
        }
    }

    public final ArrayList getOffers()
    {
        ArrayList offers = new ArrayList();
        // If there is no feed or its item list is null, the result is an empty list. Any exception
        // ends the loop silently and returns the items already added.
        try {
            if (response != null)
            {
                List feedOffers = response.g();
                if (feedOffers != null)
                {
                    Iterator iterator = feedOffers.iterator();
                    while (iterator.hasNext()) {
                        OfferItem item = new SponsorPayOffer((com.d.a.a.a.a.d)iterator.next());

                        item.setListener(this);
                        offers.add(item);
                    }
                }
            }
        } catch (Exception ex) {
        }
        return offers;
    }

    @Override
    public final void onAccept(OfferItem item)
    {
        try {
            com.d.a.a.a.a.c offer = ((SponsorPayOffer)item).getOffer();
            String appIdStr = AdWallActivity.getAppId();
            String userId = OfferUtils.getUserId(this.context);
            String typeStr = Integer.toString(3);
            String timeStamp = Long.toString(System.currentTimeMillis());
            offer.a(this.activity, userId, appIdStr, typeStr, timeStamp);
        } catch (Exception ex) {
            com.norratro.utils.android.LogUtil.error("SponcerPay onAccept failed. " + ex);
        }
    }

}
