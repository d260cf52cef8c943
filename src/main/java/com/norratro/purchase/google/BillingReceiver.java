/*
 * Forwards each market broadcast to InAppBillingService as a start command. The new intent keeps
 * the broadcast's action and copies any extras, so handleCommand can switch on the action and read
 * the same extras.
 */
package com.norratro.purchase.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.LogUtil;

/** Hands the market's notify, response and state-changed broadcasts to InAppBillingService. */
public class BillingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.debug("BillingReceiver onReceive() action:" + intent.getAction());
		Intent service = new Intent(intent.getAction());
		service.setClass(context, InAppBillingService.class);
		if (intent.getExtras() != null) {
			service.putExtras(intent.getExtras());
		}
		context.startService(service);
	}
}
