/*
 * Handler for SocialWebPurchaseActivity that acts on message codes. One code starts a purchase for
 * a coin id. The others finish the activity, and two of them first set a result carrying the
 * return URL.
 */
package com.norratro.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.norratro.utils.android.LogUtil;

final class SocialPurchaseHandler
  extends Handler
{
  final SocialWebPurchaseActivity activity;
  
  SocialPurchaseHandler(SocialWebPurchaseActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    // Codes without a case are ignored.
    switch (msg.what)
    {
    case 458754: 
      LogUtil.debug("mHandler() HANDLER_TYPE_PURCHASE_START coinid:" + msg.arg1);
      
      // arg1 carries the coin id.
      SocialWebPurchaseActivity.startPurchase(this.activity, this.activity.itemCode, msg.arg1);
      break;
    case 458755: 
    {
      LogUtil.debug("mHandler() HANDLER_TYPE_PURCHASE_CLOSE url:" + msg.obj);
      
      Intent intent = new Intent();
      // obj must be a String or null, or the cast throws ClassCastException. Code 458755 reports
      // RESULT_OK and 458757 reports RESULT_CANCELED.
      intent.putExtra("returnUrl", (String)msg.obj);
      this.activity.setResult(Activity.RESULT_OK, intent);
      this.activity.finish();
      break;
    }
    case 458757: 
    {
      LogUtil.debug("mHandler() HANDLER_TYPE_RETURN");
      Intent intent = new Intent();
      intent.putExtra("returnUrl", (String)msg.obj);
      this.activity.setResult(Activity.RESULT_CANCELED, intent);
      this.activity.finish();
      break;
    }
    case 458756: 
      LogUtil.debug("mHandler() HANDLER_TYPE_CLOSE");
      // Finishes without setting any result.
      this.activity.finish();
      break;
    }
  }
}
