/*
 * Positive-button handler for the alert that FacebookApiError shows. Pressing the button reports
 * true to that object's current ticket, if it has one.
 */
package com.norratro.facebook;

import android.content.DialogInterface;

/**
 * ダイアログのボタン押下を処理するリスナー
 * 
 */
final class DialogConfirmListener implements DialogInterface.OnClickListener
{
	final FacebookApiError apiError;
	
	/**
	 * コンストラクタ
	 * @param apiError
	 */
	DialogConfirmListener(final FacebookApiError apiError)
	{
		this.apiError = apiError;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if(apiError.ticket != null) apiError.ticket.setResult(true);
	}
}
