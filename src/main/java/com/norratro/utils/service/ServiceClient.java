/*
 * Sends text to a numbered service as a broadcast that carries the service number, the text and
 * this app's package name. Each send is logged at debug level first, text included.
 */
package com.norratro.utils.service;

import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.LogUtil;

/**
 * Client of a platform service: sends text to the service of the given number as a broadcast
 * the platform's apps receive (action SEND, extras "service", "text" and the sender's package).
 */
public class ServiceClient {

	public static final String ACTION_SEND = "com.norratro.utils.service.SEND";

	private final Context context;
	private final int service;

	public ServiceClient(Context context, int service) {
		this.context = context;
		this.service = service;
	}

	public void send(String text) {
		LogUtil.debug("ServiceClient send service:" + service + " text:" + text);
		Intent intent = new Intent(ACTION_SEND);
		intent.putExtra("service", service);
		intent.putExtra("text", text);
		intent.putExtra("package", context.getPackageName());
		// No target package or permission is set, so the broadcast goes to every receiver whose
		// filter matches ACTION_SEND.
		context.sendBroadcast(intent);
	}
}
