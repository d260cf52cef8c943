/*
 * Supplies the inputs InAppBillingActivity needs for this purchase. extractData checks and stores
 * the launch extras, and buildPaymentParams joins them into a comma-separated parameter string.
 * runPurchase starts the purchase only when isFirst is true. Saved state always records isFirst as
 * false, so a recreated screen ends the native session and cancels instead of purchasing again.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.os.Bundle;

import com.galsanix.vividruntime.launcher.LayoutIds;
import com.norratro.utils.android.LogUtil;

/**
 * Starts in-app billing for a social purchase. Every extra it needs must be present, or
 * extractData returns false.
 */
public class SocialInAppBillingActivity extends InAppBillingActivity {

  /**
   * True on a fresh start. It is restored from the bundle before super.onCreate, so the value is
   * in place for anything the base class does during creation.
   */
  private boolean isFirst = true;

  private String settlementType;

  private String appIdForBilling;

  @Override
  protected final void runPurchase() {

    LogUtil.i("runPurchase() mIsFirst:" + isFirst);

    if (isFirst) {
      startPurchase();
    } else {
      LogUtil.i("runPurchase() NOT RUN.");
      PurchaseNative.finishSession();
      this.finishWithResult(RESULT_CANCELED);
    }
  }

  @Override
  protected final boolean extractData(Intent intent) {

    boolean result = false;

    // The checks are chained: coinId, paymentId, settlementType, appId. Each value is stored as
    // soon as it passes, so a later failure leaves earlier ones set. For example, coinId 5,
    // paymentId "P1" and an empty settlementType store the coin id and notify the payment id, then
    // return false.
    int coinId = intent.getIntExtra("coinId", -1);
    LogUtil.i("extractData() coinId:" + coinId);

    if (-1 != coinId) {
      setCoinId(coinId);
      String paymentId = intent.getStringExtra("paymentId");
      LogUtil.i("extractData() paymentId:" + paymentId);

      if ((paymentId != null)
          && (paymentId.length() != 0)) {
        PurchaseActivityBase.setPaymentIdAndNotify(paymentId);
        String settlementType = intent.getStringExtra("settlementType");
        LogUtil.i("extractData() settlementType:" + settlementType);

        if ((settlementType != null)
            && (settlementType.length() != 0)) {
          this.settlementType = settlementType;
          String appId = intent.getStringExtra("appId");

          if ((appId != null)
              && (appId.length() != 0)) {
            appIdForBilling = appId;
            result = true;
          }
        }
      }
    }

    return result;
  }

  @Override
  protected final String buildPaymentParams() {
    // Produces "null,null,<settlementType>,<paymentId>,<appId>,true", where the first two fields
    // are the literal text "null". For example, S, P1 and A give "null,null,S,P1,A,true".
    StringBuilder builder = new StringBuilder();

    builder.append("null");
    builder.append(",");
    builder.append("null");
    builder.append(",");

    builder.append(settlementType);
    builder.append(",");
    builder.append(PurchaseActivityBase.getPaymentId());
    builder.append(",");
    builder.append(appIdForBilling);
    builder.append(",");
    builder.append(true);

    return builder.toString();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    LogUtil.i("onCreate()");

    if (savedInstanceState != null) {
      isFirst = savedInstanceState.getBoolean("keyIsFirst", true);
    }

    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.socialInAppBilling);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    LogUtil.i("onSaveInstanceState() BUNDLE_KEY_IS_FIRST SET false");
    // Always false, so any screen recreated from this bundle skips the purchase.
    outState.putBoolean("keyIsFirst", false);
  }
}
