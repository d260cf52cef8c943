/*
 * A ProgressDialog for GameDataRpk's download that keeps its owner and swallows the search key.
 */
package com.norratro.ticket.rpkdata;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * プログレス表示
 */
// CHECKSTYLE:SUPPRESS MagicNumber FOR 1 LINE
final class DownloadProgressDialog extends ProgressDialog {
	/**
	 * インナークラス情報
	 */
	final GameDataRpk owner;
	/**
	 * インナークラス
	 */
	DownloadProgressDialog(GameDataRpk owner, Context context) {
		super(context);
		this.owner = owner;
	}

	/**
	 * 検索防止
	 */
	@Override
	public final boolean onSearchRequested(){
		// Returning false keeps the search key from opening search over the dialog.
		return false;
	}
}
