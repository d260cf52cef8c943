/*
 * Forwards each received broadcast to the notification implementation that C2DMManager finds. If
 * none exists or it throws, the exception is swallowed and the broadcast is dropped silently.
 */
package com.norratro.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.LogUtil;

/**
 * BroadcastReceiverの実装クラス
 *
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		LogUtil.d("********** NotificationBroadcastReceiver onReceive:" + intent);
		try {
			C2DMNotificationInterface s = C2DMManager.getInstance().getNotificationInterface();
			s.onReceive(context, intent);
		} catch (Exception e) {
		}
	}
}
