package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norratro.utils.android.LogUtil;

/**
 * The web billing screen MyBilling starts for a result. It loads the billing page (extra
 * billing_url) with the access_token and payment_id extras as query parameters. When the page
 * navigates to "billing://result?status=N&paymentid=P" the screen ends with RESULT_OK and the
 * extras "status" (int) and "paymentid"; leaving it otherwise ends with RESULT_CANCELED.
 */
public class BillingActivity extends Activity {

	public static final String RESULT_SCHEME = "billing";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		Uri page = Uri.parse(it.getStringExtra("billing_url")).buildUpon()
				.appendQueryParameter("access_token", it.getStringExtra("access_token"))
				.appendQueryParameter("payment_id", it.getStringExtra("payment_id")).build();
		WebView web = new WebView(this);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return pageResult(url);
			}
		});
		setContentView(web);
		setResult(RESULT_CANCELED);
		LogUtil.info("BillingActivity load " + page);
		web.loadUrl(page.toString());
	}

	/** Ends the screen with the page's result when url is the page's result link. */
	boolean pageResult(String url) {
		Uri uri = Uri.parse(url);
		if (!RESULT_SCHEME.equals(uri.getScheme())) {
			return false;
		}
		Intent data = new Intent();
		try {
			data.putExtra("status", Integer.parseInt(uri.getQueryParameter("status")));
		} catch (NumberFormatException e) {
			LogUtil.error("BillingActivity status " + url);
		}
		data.putExtra("paymentid", uri.getQueryParameter("paymentid"));
		setResult(RESULT_OK, data);
		finish();
		return true;
	}
}
