/*
 * Background task that loads the payment options for ChargeCoinActivity and, for each option, its
 * coin list, storing both on the activity. The two lists line up by index: entry i of coinProducts
 * holds the coins for entry i of paymentOptions, and the option and coin dialogs rely on this.
 * onPostExecute turns the final API result into either initViews or an error dialog chosen by
 * result code.
 */
package com.norratro.purchase;

import java.util.ArrayList;

import com.norratro.api.ApiResult;
import com.norratro.api.ApiResultCode;
import com.norratro.api.CoinListResult;
import com.norratro.api.ItemCoinApi;
import com.norratro.api.PurchaseOption;
import com.norratro.api.PurchaseOptionsResult;
import com.norratro.utils.android.BaseAsyncTask;
import com.norratro.utils.android.LogUtil;

import org.json.JSONException;

final class GetPurchaseOptionsTask
  extends BaseAsyncTask
{
  final ChargeCoinActivity activity;
  
  GetPurchaseOptionsTask(ChargeCoinActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    ApiResult result = ItemCoinApi.getPurchaseOptions(this.activity.getApplicationContext(), PurchaseActivityBase.getAccessToken());
    if (ApiResultCode.RESULT_OK == result.getCode())
    {
      this.activity.paymentOptions = ((PurchaseOptionsResult)result.getData()).getOptions();
      
      // A fresh list is made on each run. If a coin-list call fails, the loop stops, so
      // coinProducts holds only the lists fetched so far, and result carries the failing code.
      this.activity.coinProducts = new ArrayList();
      for (PurchaseOption option : (ArrayList<PurchaseOption>)this.activity.paymentOptions)
      {
        result = ItemCoinApi.getCoinList(this.activity.getApplicationContext(), PurchaseActivityBase.getAccessToken(), this.activity.itemCode, option.getId());
        if (ApiResultCode.RESULT_OK != result.getCode()) {
          break;
        }
        this.activity.coinProducts.add(((CoinListResult)result.getData()).getCoins());
      }
    }
    // This is the options result if that call failed or no options came back; otherwise it is the
    // last coin-list result.
    return result;
  }
  
  @Override
  protected final void onPostExecute(Object arg)
  {
    ApiResult result = (ApiResult)arg;
    // Nothing is shown once the activity has finished.
    if (this.activity.isActivityFinished()) {
      return;
    }
    if (result == null)
    {
      ErrorReporter.setError(ErrorReporter.fromResultCode(ApiResultCode.OTHER_ERROR));
      this.activity.showDialog(1205);
      return;
    }
    LogUtil.debug("GetPurchaseOptionsTask: result=" + result);
    switch (result.getCode())
    {
    case RESULT_OK: 
      // An OK code with no options counts as a JSON error. Here coinProducts can only be empty
      // when the option list was empty.
      if ((this.activity.paymentOptions == null) || (this.activity.paymentOptions.isEmpty()) || (this.activity.coinProducts == null) || (this.activity.coinProducts.isEmpty()))
      {
        LogUtil.debug("GetPurchaseOptionsTask:Some element of JSON are empty.");
        ErrorReporter.setError(ErrorReporter.fromResultCode(ApiResultCode.JSON_ERROR_OTHERS));
        this.activity.showDialog(1205);
        return;
      }
      this.activity.initViews();
      break;
    case HTTP_CLIENT_ERROR: 
    case HTTP_SERVER_ERROR: 
    case HTTP_OTHER_RESPONSE_CODE: 
      // HTTP failures map the status code and use dialog 1000, while data errors use dialog 1205.
      ErrorReporter.setError(ErrorReporter.fromHttpStatus(result.getStatusCode()));
      this.activity.showDialog(1000);
      break;
    case JSON_RESULT_ERROR: 
      try
      {
        // getErrorCode can throw JSONException, which falls back to the generic JSON error.
        ErrorReporter.setError(ErrorReporter.fromApiError(result.getData().getErrorCode()));
      }
      catch (JSONException e)
      {
        ErrorReporter.setError(ErrorReporter.fromResultCode(ApiResultCode.JSON_ERROR_OTHERS));
      }
      this.activity.showDialog(1205);
      break;
    default: 
      // Every remaining code goes to the activity's own error dialog.
      this.activity.showErrorDialog(result.getCode());
    }
  }
}
