/*
 * Purchase screen that never sells anything. On creation it reports that billing is unavailable
 * and finishes at once with result code 302, logs its lifecycle callbacks, and swallows every key
 * event while it is open.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norratro.purchase.google.ResultCode;
import com.norratro.utils.android.LogUtil;

/**
 * Dummy class.
 */
public class AmazonPurchaseActivity extends PurchaseActivityBase {
    public static void noOp() {
    }
    
	/*
	 * 課金が利用できないことを通知して終了する
	 */
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		LogUtil.info("onCreate()");

		ErrorReporter.report(ErrorReporter.fromBillingResult(ResultCode.RESULT_BILLING_UNAVAILABLE.ordinal()));
		// ChargeCoinActivity starts this class for a result, and its onActivityResult maps 302 to
		// showing the content again with dialog 1205.
		super.finishWithResult(302);

	}

	@Override
	public void onDestroy()
	{
		LogUtil.info("onDestroy()");
			
		super.onDestroy();
	}

	@Override
	public void onRestart()
	{
		LogUtil.info("onRestart()");
			
		super.onRestart();
	}

	@Override
	public void onResume()
	{
		LogUtil.info("onResume()");
			
		super.onResume();
	}

	@Override
	public String getPageName()
	{
		return "purchase/amazon";
	}

	/*
	 * キーイベントはすべて消費する
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Returning true without calling super consumes every key, back included, so no key
		// reaches the views or the default back handling.
		boolean result = true;

		return result;
	}
	
    @Override
    public final void finishWithResult(int resultCode)
    {
        super.finishWithResult(resultCode);
    }

    @Override
    public final void finishWithIntent(int resultCode, Intent intent)
    {
        super.finishWithIntent(resultCode, intent);
    }
}
