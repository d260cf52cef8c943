/*
 * Runnable posted to the UI thread by socialFacebookActivity. It builds and shows the activity
 * alert and keeps it in mDialog so that stop can dismiss it.
 */
package com.norratro.facebook;

/**
 * アクティビティのダイアログを表示するタスク
 * 
 */
final class ShowActivityDialogTask implements Runnable
{
	final FacebookApiError apiError;
	final String json;

	ShowActivityDialogTask(FacebookApiError apiError, String json)
	{
		this.apiError = apiError;
		this.json = json;
	}

	@Override
	public final void run()
	{
		apiError.mDialog = apiError.createDialogActivity(apiError.mActivity, json);
	}
}
