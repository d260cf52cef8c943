/*
 * Runs MyBilling.startWebView when message 0 arrives, on the thread whose looper was current when
 * the handler was created; other messages are ignored.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.os.Handler;
import android.os.Message;

/**
 * MyBilling's UI-thread handler: message 0 opens the billing screen.
 */
final class BillingHandler extends Handler {

	private final MyBilling billing;

	BillingHandler(MyBilling billing) {
		this.billing = billing;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			billing.startWebView();
		}
	}
}
