/*
 * Implements the social API by showing a plain alert instead of doing real work, and
 * FacebookManager lists this class last in its class order. Each social call replaces the ticket
 * with a new ApiTicket, posts a dialog task to the UI thread, calls waitForResult on the ticket
 * and returns 0 whatever happens. The posted task builds a non-cancelable alert whose title is the
 * call name and whose message is the JSON text, and stores it in mDialog. The ticket gets true
 * from the confirm button. It gets false when building the dialog fails, when the window regains
 * focus, or on stop, which also dismisses the dialog.
 */
package com.norratro.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.utils.android.ApiTicket;
import com.norratro.utils.android.DialogUtil;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.noProguardInterface;

public class FacebookApiError implements FacebookApiInterface, noProguardInterface
{
	/**
	 * Shared between the calling thread, which sets it, and UI-thread callbacks, which answer it;
	 * it stays null until the first social call.
	 */
	ApiTicket ticket = null;
	Activity mActivity = null;
	/**
	 * Written by the posted dialog tasks on the UI thread and cleared by stop.
	 */
	Dialog mDialog = null;
	
	private Dialog createDialog(Activity activity, String json, String title)
	{
		Dialog d = null;

		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(title);
			builder.setMessage(json);
			DialogUtil.setup(builder);
			// With the dialog not cancelable, back and outside taps do nothing, so the confirm
			// button is the only way to close it from inside.
			builder.setCancelable(false);
			builder.setPositiveButton(activity.getString(StringIds.positiveButton), new DialogConfirmListener(this));
			d = builder.create();
			d.show();
		}
		catch(Exception e)
		{
			// A failed build leaves the result null, so mDialog stays null and stop has nothing to
			// dismiss; the waiting ticket is answered with false.
			d = null;
			if(ticket != null) ticket.setResult(false);
		}
		return d;
	}
	
	final Dialog createDialogActivity(Activity activity, String json)
	{
		return createDialog(activity, json, "socialFacebookActivity");
	}
	
	final Dialog createDialogInvite(Activity activity, String json)
	{
		return createDialog(activity, json, "socialFacebookInvite");
	}
	
	/**
	 * コンストラクタ
	 * @param activity
	 */
	public FacebookApiError(Activity activity)
	{
	    LogUtil.debug("FacebookApiError create");
		mActivity = activity;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    LogUtil.debug("FacebookApiError onActivityResult requestCode: " + requestCode);
	}

	@Override
	public void focusChange(boolean hasFocus)
	{
	    LogUtil.debug("FacebookApiError focusChange focus: " + hasFocus);
		if(hasFocus)
		{
			// Regaining focus while a ticket exists answers it with false; losing focus only logs.
			if(ticket != null) ticket.setResult(false); 
		}
	}
	
	@Override
	public void stop()
	{
	    LogUtil.debug("FacebookApiError stop");
		if(mDialog != null)
		{
			mDialog.dismiss();
			// Cleared so that a second stop does not dismiss the same dialog again.
			mDialog = null;
		}
		if(ticket != null) ticket.setResult(false);
	}

	@Override
	public int socialFacebookActivity(String json,int id)
	{
	    LogUtil.debug("FacebookApiTicket socialFacebookActivity json: " + json + " flg: " + id);
		// A fresh ticket for each call, so an answer to an earlier call cannot satisfy this one.
		ticket = new ApiTicket();
		mActivity.runOnUiThread(new ShowActivityDialogTask(this, json));
		ticket.waitForResult();
		return 0;
	}

	@Override
	public int socialFacebookInvite(String json, int id)
	{
	    LogUtil.debug("FacebookApiTicket socialFacebookInvite json: " + json + " flg: " + id);
		ticket = new ApiTicket();
		mActivity.runOnUiThread(new ShowInviteDialogTask(this, json));
		ticket.waitForResult();
		return 0;
	}

	/**
	 * appIdを取得する
	 * @return
	 */
	public String getAppId()
	{
        LogUtil.debug("FacebookApiError getAppId");
		return "";
	}
}
