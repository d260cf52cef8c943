package com.norratro.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norratro.config.PurchaseConfig;

/**
 * SMALLEST FORM (issue 10) with only the members the social purchase screen calls; the full
 * purchase flow of the runtime is issue 12's. start opens the in-app billing screen for the coin,
 * with the payment id the calling screen was opened with.
 */
public class PurchaseFlow {

	private final Context context;
	private final Activity activity;
	private int requestCode = 0;

	public PurchaseFlow(Context context, Activity activity, View view, PurchaseConfig config) {
		this.context = context;
		this.activity = activity;
	}

	public void start(String itemCode, int coinId, String settlementType, String appId) {
		Intent intent = new Intent(context, SocialInAppBillingActivity.class);
		intent.putExtra("itemCode", itemCode);
		intent.putExtra("coinId", coinId);
		intent.putExtra("settlementType", settlementType);
		intent.putExtra("appId", appId);
		intent.putExtra("paymentId", activity.getIntent().getStringExtra("paymentId"));
		activity.startActivityForResult(intent, requestCode);
	}
}
