/*
 * A dialog builder whose setMessage override fills MyPopup.choices with the device's account names
 * and sets them as a single-choice list, preselecting the account named by the argument.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;

import com.norratro.utils.android.LogUtil;

/**
 * メール選択ダイアログ
 */
public class MailDialog extends AlertDialog.Builder {
	
	final MyPopup popup;
	
	public MailDialog(MyPopup popup, Context context) {
		super(context);
		this.popup = popup;
	}
	
	/**
	 * The argument is used only to preselect an account. The choices are the device's Google
	 * accounts, and the first is used when none matches. With no accounts, choices[idx] throws,
	 * the error is logged, and no list is set.
	 */
	@Override
	public AlertDialog.Builder setMessage(CharSequence dfName) {

		try {
			int idx = 0;
			// This placeholder survives only if the account lookup throws.
			popup.choices = new String[1];
			popup.choices[0] = "error";

			try {
				Account[] accountsArray = AccountManager.get(popup.getContext())
						.getAccountsByType("com.google");
				// A later match overrides an earlier one, so with duplicate names the last wins;
				// with accounts a and b and argument b, idx ends as 1.
				popup.choices = new String[accountsArray.length];
				for(int i = 0; i < accountsArray.length; ++i) {
					popup.choices[i] = accountsArray[i].name;
					if(dfName.equals(accountsArray[i].name))
						idx = i;
				}
			} catch (Exception e) {
			}

			if (popup.choices != null) {
				// selectedValue already holds the preselected account before any tap on the list.
				popup.selectedValue = popup.choices[idx];
				setSingleChoiceItems(popup.choices, idx,
						new MailSelectListener(this));
			}
		} catch (Exception err) {
			LogUtil.error("error:" + err.toString(), err);
		}

		return this;
	}
}
