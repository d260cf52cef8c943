/*
 * Runnable posted to the UI thread by socialFacebookInvite. It builds and shows the invite alert
 * and keeps it in mDialog so that stop can dismiss it.
 */
package com.norratro.facebook;

/**
 * フレンド招待ダイアログを表示するタスク
 * 
 */
final class ShowInviteDialogTask implements Runnable
{
	final FacebookApiError apiError;
	final String json;

	ShowInviteDialogTask(FacebookApiError apiError, String json)
	{
		this.apiError = apiError;
		this.json = json;
	}

	@Override
	public final void run()
	{
		apiError.mDialog = apiError.createDialogInvite(apiError.mActivity, json);
	}
}
