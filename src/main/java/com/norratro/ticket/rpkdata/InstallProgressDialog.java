/*
 * ProgressDialog for the install step that keeps its creating ShowInstallDialogTask and returns
 * false from onSearchRequested, so no search opens.
 */
package com.norratro.ticket.rpkdata;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * ダイアログ
 */
final class InstallProgressDialog extends ProgressDialog {
	/**
	 * インナークラス情報
	 */
	final ShowInstallDialogTask owner;
	InstallProgressDialog(ShowInstallDialogTask owner, Context context) {
		super(context);
		this.owner = owner;
	}

	/**
	 * 検索防止
	 */
	@Override
	public final boolean onSearchRequested(){
		return false;
	}
}
