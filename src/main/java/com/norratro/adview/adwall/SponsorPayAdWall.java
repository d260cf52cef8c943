/*
 * Keeps the offer feed and up to two update listeners in static fields that every instance shares.
 * preload reads the app id and key from string resources and passes them, with the device's
 * ANDROID_ID setting, to f.a. It then registers the shared OffersFeedListener, which later stores
 * each feed in response and notifies the slots. getOffers wraps the stored feed's items as offer
 * items whose selection calls back onAccept.
 */
package com.norratro.adview.adwall;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.utils.android.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SponsorPayAdWall implements OfferListener
{
    private Context context;
    private Activity activity;
    private static String appId = "";
    private static String appKey = "";
    private String userId;
    private String userToken;
    /**
     * Two slots filled by addOfferListener; OffersFeedListener calls onAdUpdated on each non-null
     * one.
     */
    static AdUpdateListener[] offerListeners = new AdUpdateListener[2];
    /**
     * The last feed received. It is null before any feed arrives and after an error, which makes
     * getOffers return an empty list.
     */
    static com.d.a.a.a.a.a response = null;
    private Handler handler = new Handler();

    private static com.d.a.a.a.a.e feedListener = new OffersFeedListener();

    public SponsorPayAdWall(Context context, String userId, String userToken)
    {
        this.context = context;
        this.activity = ((Activity)context);
        this.userId = userId;
        this.userToken = userToken;
        // The shared feed listener is registered only when a feed already exists; otherwise
        // preload has to run first.
        if (isConfigured()) {
            if(response != null) {
                com.d.a.a.a.a.f.a(feedListener);
            }
        }
    }

    public static void preload(Context context)
    {
        // appId and appKey are loaded only once. An empty app id resource leaves the wall
        // unconfigured, so the feed setup is skipped.
        if (!isConfigured()) {
            appId = context.getString(StringIds.sponsorPayAppId);
            appKey = context.getString(StringIds.sponsorPayAppKey);
        }
        if (isConfigured()) {
            try {
                com.d.a.a.a.a.f.a(context, Settings.Secure.getString(context.getContentResolver(), "android_id"), appId, appKey);
                com.d.a.a.a.a.f.a(feedListener);
            } catch (Exception ex) {
                LogUtil.error("preloadOffers failed.", ex);
            }
        }
    }
    public final ArrayList getOffers()
    {
        ArrayList offers = new ArrayList();
        // Any exception is swallowed, such as a failed cast of a feed element. Items added before
        // it are still returned, so a failure can yield a partial list.
        try {
            if (response != null)
            {
                List feedOffers = response.g();
                if (feedOffers != null)
                {
                    Iterator iterator = feedOffers.iterator();
                    
                    while (iterator.hasNext())
                    {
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
            // An item of any other OfferItem class throws ClassCastException here; it is caught
            // and only logged.
            com.d.a.a.a.a.c offer = ((SponsorPayOffer)item).getOffer();
            String appIdStr = AdWallActivity.getAppId();
            String userId = OfferUtils.getUserId(this.context);
            String typeStr = Integer.toString(1);
            String timeStamp = Long.toString(System.currentTimeMillis());
            offer.a(this.activity, userId, appIdStr, typeStr, timeStamp);
        } catch (Exception ex) {
            LogUtil.error("SponcerPay onAccept failed. " + ex);
        }
    }
    /**
     * Takes the slot of an earlier listener of the same kind (the banner or wall of a screen now
     * gone), else the first empty slot of the two. When both hold other kinds, the listener is
     * dropped without notice.
     */
    public static void addOfferListener(AdUpdateListener listener) {
        for (int i = 0; i < 2; i++) {
            if (offerListeners[i] == null || offerListeners[i].getClass() == listener.getClass()) {
                offerListeners[i] = listener;
                break;
            }
        }
    }

    private static boolean isConfigured() {
        return appId.length() > 0;
    }

}
