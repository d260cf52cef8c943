/*
 * Forwards package broadcasts to the push-messaging service. When the broadcast marks a package as
 * being replaced, nothing is forwarded and this process is killed instead.
 */
package com.norratro.ticket.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norratro.c2dm.C2DMReceiverService;
import com.norratro.utils.android.LogUtil;

public class AppRemoveBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		LogUtil.log("********** AppRemoveBroadcastReceiver onReceive:" + intent);
		
	    // Only the presence of the replacing extra is checked, not its boolean value.
	    if ( !(intent.hasExtra("android.intent.extra.REPLACING")) ) {
	    	// do intent job
	    	C2DMReceiverService.runIntentInService(context, intent);
	    }
	    else {
	    	LogUtil.log("replacing package is skip");
	    	LogUtil.log("killProcess");
			android.os.Process.killProcess(android.os.Process.myPid());
	    }
	}
	
}
