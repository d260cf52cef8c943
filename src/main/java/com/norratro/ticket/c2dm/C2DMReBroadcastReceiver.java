/*
 * Forwards every received broadcast unchanged to the push-messaging service; unlike
 * AppRemoveBroadcastReceiver, it never filters or kills the process.
 */
package com.norratro.ticket.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norratro.c2dm.C2DMReceiverService;
import com.norratro.utils.android.LogUtil;

public
class C2DMReBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		LogUtil.log("********** C2DMReBroadcastReceiver onReceive:" + intent);
		
		// do intent job
		C2DMReceiverService.runIntentInService(context, intent);
	}
}
