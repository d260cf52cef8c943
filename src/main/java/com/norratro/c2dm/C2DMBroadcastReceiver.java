/*
 * Receives push broadcasts and hands each intent to C2DMReceiverService, which holds a wake lock
 * while it works; the broadcast result code is then set to OK.
 */
package com.norratro.c2dm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.LogUtil;

/**
 * BroadcastReceiverの実装クラス
 *
 */
public class C2DMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		LogUtil.d("********** C2DMBroadcastReceiver onReceive:" + intent);
		// C2DMReceiverServiceを案内
		C2DMReceiverService.runIntentInService(context, intent);
		setResult(Activity.RESULT_OK, null, null);		
	}
}
