/*
 * A broadcast receiver that turns a notification's broadcast into an activity launch. openbrowser
 * opens the data as a URI in a viewer. opengame and openticket go through launchDirectTicket,
 * which opens a ticket URI built from the configured scheme. Any other type restarts the launcher
 * activity with the same extras so C2DMExternalGamecenter can act on them. ServiceTracker begin
 * and end wrap each receive, and a newsno extra is reported as a C2DM event.
 */
package com.norratro.c2dm.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galsanix.vividruntime.launcher.StringIds;
import com.galsanix.vividruntime.launcher.AppUninstallHelper;
import com.norratro.config.GgeeConfig;
import com.norratro.c2dm.C2DMNotificationAbstract;
import com.norratro.utils.android.ActivityUtils;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.ServiceTracker;

public class C2DMNotificationGamecenter extends C2DMNotificationAbstract {
    
    /**
     * チケット起動のIntentを送る
     * 
     * @param context
     * @param intent
     * @param appid
     * @param directFlag
     */
    public void launchDirectTicket(Context context, Intent intent, String appid, boolean directFlag) {
    	try {
    		LogUtil.debug("launchDirectRuntime:" + appid);
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.setData(Uri.parse(GgeeConfig.getInstance().getScheme() + "://ticket?id=" + appid));
			// NEW_TASK is required because the context is not an activity; CLEAR_TOP reuses an
			// existing instance of the target.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.putExtra("appid", appid);
            // Direct launches carry opengame, which handleMenuNewIntent treats as handled; other
            // launches carry opensns with the appid as data.
            if (directFlag) {
            	launchIntent.putExtra("playtype", "direct");
				launchIntent.putExtra("c2dm_type", "opengame");
            } else {
				launchIntent.putExtra("c2dm_type", "opensns");
            }
            launchIntent.putExtra("c2dm_data", appid);
			// Any failure, including no activity for the URI, is silently dropped.
			context.startActivity(launchIntent);
    	} catch (Exception e) {
    	}
    }
    /**
     * BroadCastを受け、Intentから起動処理を行う。
     * 
     * @param context
     * @param intent
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
    	LogUtil.debug("********** C2DMNotificationGamecenter onReceive");
		// The tracker context is the application context, so it outlives this receive call.
		ServiceTracker.begin(getClass().getSimpleName());
		ServiceTracker.setContext(context.getApplicationContext());
		ServiceTracker.setLabel(context.getString(StringIds.APP_LABEL));

    	try {
			if(intent.hasExtra("c2dm_type") && intent.hasExtra("c2dm_data")) {
				String type = intent.getStringExtra("c2dm_type");
				String data = intent.getStringExtra("c2dm_data");
        	    LogUtil.debug("type:" + type + " data:" + data);

				if(type.equals("openbrowser")) {
					try {
						Intent launchIntent = new Intent(Intent.ACTION_VIEW);
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The data is used as the URI unchanged; a malformed or unhandled one is
						// swallowed by the inner catch.
						launchIntent.setData(Uri.parse(data));
						context.startActivity(launchIntent);
					} catch (Exception e) {
					}
				} else if(type.equals("opengame")) {
					launchDirectTicket(context, intent, data, true);
				} else if(type.equals("openticket")) {
					launchDirectTicket(context, intent, data, false);
				} else {
					// Remaining types, such as openurl and opensns, are forwarded to the launcher
					// activity for C2DMExternalGamecenter to handle.
					Intent launchIntent = new Intent();
					launchIntent.setAction(Intent.ACTION_MAIN);
					launchIntent.setClassName(context, ActivityUtils.getLauncherClassName(context));
					launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					String appid = AppUninstallHelper.getAppId(context);
					// The appid extra is added only when the helper returns one.
					if(appid != null) launchIntent.putExtra("appid", appid);
					launchIntent.putExtra("c2dm_type", type);
					launchIntent.putExtra("c2dm_data", data);
					context.startActivity(launchIntent);
				}
    	    }
    	} catch (Exception e) {
    	    LogUtil.error("onReceive error e:" + e.toString());
    	}

    	// The event is sent whether or not the launch succeeded, because exceptions above are
    	// caught first.
    	if(intent.hasExtra("newsno")) {
    	    ServiceTracker.sendEvent("C2DM", intent.getStringExtra("newsno"), "");
    	}
    	ServiceTracker.end(getClass().getSimpleName());
    }

}
