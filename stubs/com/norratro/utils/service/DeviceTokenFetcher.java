package com.norratro.utils.service;

import android.content.Context;
import android.os.Handler;

/**
 * STAND-IN for the PayPal SDK's device reference token (the SDK is not on a public repository):
 * there is no PayPal device token, so it answers "".
 */
public class DeviceTokenFetcher {

	public String getDeviceToken(Handler handler, Context context, String payPalAppId) {
		return "";
	}
}
