/*
 * Carries the purchase page's JavaScript calls into WebPurchaseActivity. The page can ask for a
 * PayPal device token, report the outcome through result, and ask to close. The activity's
 * isPurchaseSucceeded flag ties these calls together: result sets it, and close reads it.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.config.GgeeConfig;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.noProguardInterface;
import com.norratro.utils.service.DeviceTokenFetcher;

// WebViewのJavaScriptから呼ばれるインターフェース
class WebPurchaseJsObj implements noProguardInterface {
	final WebPurchaseActivity activity;

	WebPurchaseJsObj(WebPurchaseActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void close() {
		LogUtil.d("JsObj:close()");
		// Once result has reported success, a close from the page is ignored, and ending the
		// screen is left to the success path.
		if (!this.activity.isPurchaseSucceeded)
			this.activity.finish();
	}

	@JavascriptInterface
	public String getDeviceTokenForPayPal() {
		LogUtil.d("JsObj:getDeviceTokenForPayPal()");
		// The token stays empty when PayPal is disabled or the fetch throws, so the page always
		// gets a string back and never an exception.
		String deviceToken = "";
		try {
			if (GgeeConfig.getInstance().isPayPalEnabled())
				deviceToken = new DeviceTokenFetcher().getDeviceToken(this.activity.handler, this.activity.getApplicationContext(), this.activity.getString(StringIds.paypal_app_id));
		} catch (Exception e) {
			LogUtil.d("getDeviceTokenForPayPal error:" + e.toString());
		}
		return deviceToken;
	}

	@JavascriptInterface
	public void result(String result) {
		LogUtil.d("JsObj:result()=" + result);
		// "1" means success. "2" finishes the screen without a result code. Anything else,
		// including null, records FAILED in ErrorReporter and finishes with 201. In both
		// non-success cases isPurchaseSucceeded is set to false.
		if ("1".equals(result)) {
			this.activity.isPurchaseSucceeded = true;
			LogUtil.d("mIsPurchaseSucceeded=" + this.activity.isPurchaseSucceeded);
			CoinUtil.showCoinChargeNotification(this.activity.getApplicationContext());
			if (this.activity.isChargeCoinOnly)
				this.activity.finishWithPayment(new Intent(), "");
			else
				new Thread(new JsPurchaseRunnable(this)).start();
		} else if ("2".equals(result)) {
			this.activity.isPurchaseSucceeded = false;
			LogUtil.d("mIsPurchaseSucceeded=" + this.activity.isPurchaseSucceeded);
			this.activity.finish();
		} else {
			this.activity.isPurchaseSucceeded = false;
			LogUtil.d("mIsPurchaseSucceeded=" + this.activity.isPurchaseSucceeded);
			ErrorReporter.setLastError(ErrorReporter.kindCode(ErrorKind.FAILED));
			this.activity.finishWithResult(201);
		}
	}
}
