/*
 * Turns push notification broadcasts into activity launches. onReceive wraps the work in
 * ServiceTracker begin and end calls, then reads c2dm_type and c2dm_data. It either opens a
 * browser, launches a ticket app through its launch scheme, or hands the pair to this app's main
 * activity. If starting the launch URI throws, launchDirectTicket falls back to
 * launchDirectMarket, so the app's market page opens instead.
 */
package com.norratro.ticket.c2dm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norratro.config.GgeeConfig;
import com.norratro.c2dm.C2DMNotificationAbstract;
import com.norratro.utils.android.ActivityUtils;
import com.norratro.utils.android.AndroidUtils;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.ServiceTracker;
import com.norratro.utils.service.ServiceUtils;
import com.norratro.vividruntime.gg_1403.R;

public
class C2DMNotificationTicket extends C2DMNotificationAbstract {
	
	public C2DMNotificationTicket() {
		
	}
	
	/**
	 * Builds the package as app prefix plus appId and opens the market URL followed by that
	 * package. With server type 1 and appId "575", the target becomes com.norratro.avatar in debug
	 * and non-debug mode alike. Any exception is caught silently.
	 */
	public void launchDirectMarket(Context context, String appId) {
		
		try {
			
			LogUtil.log("launchDirectMarket:" + appId);
			
			String appPrefix = AndroidUtils.getAppPrefix(context);
			String appPackage = appPrefix + appId;
			
			boolean isDevelop = false;
			if(GgeeConfig.getInstance().getServerType() == 1) {
				if(appId.equals("575")) {
					isDevelop = true;
				}
			}
			
			String targetAppId = appPackage;
			if( isDevelop && ServiceUtils.isDebugMode() ) {
				targetAppId = "com.norratro.avatar";
			}
			else if( isDevelop && appId.equals("575") && !(ServiceUtils.isDebugMode()) ) {
				targetAppId = "com.norratro.avatar";
			}
			
			Intent intent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse(GgeeConfig.getInstance().getMarketUrl() + targetAppId));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			
		} catch (Exception e) {
			
		}
		
	}
	
	public void launchDirectTicket(Context context, Intent rcvIntent, String appId, boolean isPlay) {
		
		try {
			
			LogUtil.log("launchDirectRuntime:" + appId);
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(GgeeConfig.getInstance().getLaunchScheme() + "://launch/" + appId + "/"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (isPlay) {
				intent.putExtra("playtype", "direct");
				intent.putExtra("c2dm_type", "opengame");
			}
			else {
				intent.putExtra("c2dm_type", "opensns");
			}
			intent.putExtra("c2dm_data", appId);
			
			context.startActivity(intent);
			
		} catch (Exception e) {
			launchDirectMarket(context, appId);
		}
		
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		LogUtil.log("********** C2DMNotificationTicket onReceive");
		
		// The tracker is opened and configured before dispatch and closed after the newsno event;
		// the inner catch keeps a dispatch exception from skipping these calls.
		ServiceTracker.begin(this.getClass().getSimpleName());
		ServiceTracker.setContext(context.getApplicationContext());
		ServiceTracker.setAppId(context.getString(R.string.ggee_AppId));
		
		try {
			if( intent.hasExtra("c2dm_type") &&
				intent.hasExtra("c2dm_data") ) {
				
				String type = intent.getStringExtra("c2dm_type");
				String data = intent.getStringExtra("c2dm_data");
				
				LogUtil.log("type:" + type + " data:" + data);
				
				// openbrowser passes data as a URI to any browsable activity; a failure here is
				// ignored without logging.
				if (type.equals("openbrowser")) {
					
					try {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.addCategory(Intent.CATEGORY_BROWSABLE);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.setData(Uri.parse(data));
						context.startActivity(i);
					} catch (Exception e) {
						
					}
					
				}
				else if (type.equals("opengame")) {
					
					// opengame and openticket both treat data as the app id; the flag selects a
					// direct play launch or the SNS view.
					launchDirectTicket(context, intent, data, true);
					
				}
				else if (type.equals("openticket")) {
					
					launchDirectTicket(context, intent, data, false);
					
				}
				else {
				
					// start activity
					Intent i = new Intent();
					i.setAction(Intent.ACTION_MAIN);
					i.setClassName(context, ActivityUtils.getActivityClassName(context));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("c2dm_type", type);
					i.putExtra("c2dm_data", data);
					context.startActivity(i);
					
				}
			}
			
		} catch (Exception e) {
			LogUtil.logError("onReceive error e:" + e.toString());
		}
		
		// newsno is reported whenever present, whether or not dispatch succeeded.
		if (intent.hasExtra("newsno")) {
			ServiceTracker.sendEvent("C2DM", intent.getStringExtra("newsno"), "");
		}
		
		ServiceTracker.end(this.getClass().getSimpleName());
	}
	
}
