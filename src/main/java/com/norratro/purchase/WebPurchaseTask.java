/*
 * Background purchase of one item for WebPurchaseActivity: it gets a payment id, buys the item
 * with it, records the purchase, then fetches the new coin balance. Each API step runs only if the
 * previous one returned OK, so the result returned is either the first failure or the balance
 * result. onPostExecute maps that result to how the activity finishes: on success, an intent with
 * the balance plus the payment id; otherwise, a numeric result code after the error is recorded.
 * onPreExecute hides the web view behind the progress view while the task runs.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.view.View;

import com.galsanix.vividruntime.launcher.ResourceIds;
import com.norratro.api.ApiResult;
import com.norratro.api.ApiResultCode;
import com.norratro.api.ItemCoinApi;
import com.norratro.api.ItemPaymentIdResult;
import com.norratro.api.UserCoinBalanceResult;
import com.norratro.utils.android.BaseAsyncTask;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.PurchaseTracker;

import org.json.JSONException;

final class WebPurchaseTask
  extends BaseAsyncTask
{
  /**
   * Both fields are set in the background and read in onPostExecute. paymentId stays null if the
   * payment-id call failed, and coinBalance stays null unless the balance call returned OK.
   */
  String paymentId;
  String coinBalance;
  final WebPurchaseActivity activity;
  
  WebPurchaseTask(WebPurchaseActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    ApiResult result = ItemCoinApi.getPaymentId(this.activity.getApplicationContext(), PurchaseActivityBase.getAccessToken(), this.activity.itemCode);
    if (ApiResultCode.RESULT_OK == result.getCode())
    {
      // Returns null if the activity finished during the task; onPostExecute then returns early
      // because it checks the same state first.
      if (this.activity.isActivityFinished()) {
        return null;
      }
      this.paymentId = ((ItemPaymentIdResult)result.getData()).getPaymentId();
      
      WebPurchaseActivity.setPaymentIdAndNotify(this.paymentId);
      WebPurchaseActivity.resetSession();
      
      result = ItemCoinApi.purchaseItem(this.activity.getApplicationContext(), PurchaseActivityBase.getAccessToken(), this.activity.itemCode, this.paymentId);
      if (ApiResultCode.RESULT_OK == result.getCode())
      {
        // Tracking uses the item's coin price from itemCoinQuantity. Text with no number gives -1,
        // which is recorded as 0.
        int coinQuantity = CoinUtil.parseCoinValue(this.activity.itemCoinQuantity);
        LogUtil.debug("coinQuantity() itemCoinQuantity:" + coinQuantity);
        if (-1 == coinQuantity) {
          coinQuantity = 0;
        }
        // The purchase is tracked before the balance call, so it stays recorded even if that call
        // later fails.
        PurchaseTracker.trackItemPurchase(ItemInfoActivity.getItemName(this.activity.itemCode), this.activity.itemCode, coinQuantity, this.paymentId);
        if (this.activity.isActivityFinished()) {
          return null;
        }
        result = ItemCoinApi.getCoinBalance(this.activity.getApplicationContext(), PurchaseActivityBase.getAccessToken());
        // A failed balance call replaces result, so onPostExecute reports an error even though the
        // purchase call succeeded.
        if (ApiResultCode.RESULT_OK == result.getCode())
        {
          this.coinBalance = ((UserCoinBalanceResult)result.getData()).getCoinBalance();
        }
      }
    }
    return result;
  }
  
  @Override
  protected final void onPostExecute(Object arg)
  {
    ApiResult result = (ApiResult)arg;
    if (this.activity.isActivityFinished()) {
      return;
    }
    if (result == null)
    {
      ErrorReporter.setError(ErrorReporter.fromResultCode(ApiResultCode.OTHER_ERROR));
      this.activity.showDialog(1205);
      return;
    }
    switch (result.getCode())
    {
    case RESULT_OK: 
      // This parses the activity's coinQuantity field, not the itemCoinQuantity used in the
      // background step.
      int coinQuantity = CoinUtil.parseCoinValue(this.activity.coinQuantity);
      LogUtil.debug("PurchasePostProcessTask onPostExecute() coinQuantity:" + coinQuantity);
      if (-1 == coinQuantity) {
        coinQuantity = 0;
      }
      PurchaseTracker.trackCoinPurchase("WebPurchase", coinQuantity, this.paymentId);
      
      Intent intent = new Intent();
      intent.putExtra("coinBalance", this.coinBalance);
      this.activity.finishWithPayment(intent, this.paymentId);
      
      return;
    case HTTP_CLIENT_ERROR: 
    case HTTP_SERVER_ERROR: 
    case HTTP_OTHER_RESPONSE_CODE: 
      ErrorReporter.setError(ErrorReporter.fromHttpStatus(result.getStatusCode()));
      // Finish codes: 202 means no network, 203 an HTTP failure, 204 an API error with a readable
      // code, and 205 everything else.
      this.activity.finishWithResult(203);
      return;
    case JSON_RESULT_ERROR: 
      try
      {
        // If the error code cannot be read, the generic web API error and code 205 are used
        // instead.
        ErrorReporter.setError(ErrorReporter.fromErrorCode(result.getData().getErrorCode()));
        this.activity.finishWithResult(204);
      }
      catch (JSONException je)
      {
        ErrorReporter.setError(ErrorReporter.fromKind(ErrorKind.GGEE_WEB_API_OTHER_ERROR));
        this.activity.finishWithResult(205);
      }
      return;
    case PARAMETER_ERROR: 
    case ACCESS_TOKEN_ERROR: 
    case JSON_ERROR_OTHERS: 
      ErrorReporter.setError(ErrorReporter.fromKind(ErrorKind.GGEE_WEB_API_OTHER_ERROR));
      this.activity.finishWithResult(205);
      return;
    case NETWORK_NOT_CONNECTED: 
      ErrorReporter.setError(ErrorReporter.fromKind(ErrorKind.NETWORK_CONNECTION));
      this.activity.finishWithResult(202);
      return;
    }
    // Every code without a case, OTHER_ERROR among them, ends here.
    ErrorReporter.setError(ErrorReporter.fromKind(ErrorKind.UNKNOWN_ERROR));
    
    this.activity.finishWithResult(205);
  }
  
  @Override
  protected final void onPreExecute()
  {
    // Runs on the UI thread before doInBackground starts.
    this.activity.findViewById(ResourceIds.progress).setVisibility(View.VISIBLE);
    this.activity.webView.setVisibility(View.GONE);
  }
}
