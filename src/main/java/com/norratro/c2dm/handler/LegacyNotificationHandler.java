/*
 * Handles the legacy payload, which is recognised only by a ggee_info_key extra. handleIntent
 * takes that extra's string as the message. It posts a toast through the shared Handler and shows
 * a notification whose tap reopens the launcher activity. Any exception while notifying is
 * swallowed.
 */
package com.norratro.c2dm.handler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galsanix.vividruntime.launcher.IconIds;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.utils.android.ActivityUtils;
import com.norratro.utils.android.LogUtil;

import java.util.Iterator;
import java.util.Set;

/**
 * C2DM(レガシー形式)受信Intentをバージョンに応じてSNSに伝えるハンドラ
 *
 */
public final class LegacyNotificationHandler extends IntentHandler {

	/**
	 * コンストラクタ
	 * @param context
	 * @param handler
	 */
	public LegacyNotificationHandler(Context context, Handler handler) {
		super(context, handler);
	}

	/* (非 Javadoc)
	 * @see com.norratro.c2dm.handler.IntentHandler#accepts(android.content.Intent)
	 */
	@Override
	protected final boolean accepts(Intent intent) {

		Bundle bundle = intent.getExtras();
		// A null bundle means the intent has no extras, so it is rejected and passed on.
		if(bundle != null && bundle.containsKey("ggee_info_key")) {
			return true;
		} else {
			return false;
		}
	}

	/* (非 Javadoc)
	 * @see com.norratro.c2dm.handler.IntentHandler#handleIntent(android.content.Intent)
	 */
	@Override
	protected final void handleIntent(Intent intent) {
		PendingIntent pendingIntent;
		Notification notification;
		Context appContext;

		LogUtil.debug("C2DMMessegeVersion_0 execute: " + intent);
		Bundle bundle = intent.getExtras();
		String message = null;
		if (bundle != null) {
			bundle = intent.getExtras();
			Set<String> keys = bundle.keySet();
			Iterator<String> iterator = keys.iterator();
			// Every key is logged, but only the ggee_info_key value is kept; Bundle.getString
			// returns null for a non-string value, which leaves message null and shows nothing.
			while (iterator.hasNext()) {
				String key = iterator.next();
				LogUtil.debug("key:"+key);
				String value = bundle.getString(key);
				LogUtil.debug("message:"+value);
				if (key.equals("ggee_info_key")) {
					message = value;
				}
			}
		}
		if(message != null) {
			try {
				// The toast runs on the Handler's thread; its text does not depend on the message.
				handler.post(new ToastNotifier(this));

				// 以下通知
				appContext = context.getApplicationContext();

				NotificationManager notificationManager = (NotificationManager)appContext.getSystemService(
						Context.NOTIFICATION_SERVICE);
				notification = new Notification(
						IconIds.LEGACY_NOTIFICATION, 
						message,
						System.currentTimeMillis());

				Intent launchIntent = new Intent(Intent.ACTION_MAIN);
				launchIntent.setClassName(context, ActivityUtils.getLauncherClassName(context));
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// RESET_TASK_IF_NEEDED brings an existing task forward instead of stacking a new
				// launcher instance.
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// Request code 0 is fixed, so every legacy notification shares one PendingIntent.
				pendingIntent = PendingIntent.getActivity(appContext, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
				notification.setLatestEventInfo(appContext,
						context.getText(StringIds.APP_LABEL), message, pendingIntent);

				// Auto-cancel removes the notification once it is tapped.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				// The id is always StringIds.TOAST_MESSAGE, so each new legacy message replaces
				// the previous one.
				notificationManager.notify(StringIds.TOAST_MESSAGE, notification);
			} catch (Exception ex) {
			}
		}
	}

}
