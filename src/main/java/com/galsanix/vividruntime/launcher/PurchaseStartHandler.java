/*
 * Passes each message's what code to MyGgee.startActivityRelatedWithPurchase on this handler's
 * looper thread.
 */
package com.galsanix.vividruntime.launcher;

import android.os.Handler;
import android.os.Message;

class PurchaseStartHandler extends Handler{
	private final MyGgee outer;
	
	PurchaseStartHandler( MyGgee obj ){
		outer = obj;
	}
	public void handleMessage( Message msg ){
		outer.startActivityRelatedWithPurchase( msg.what );
	}
};
