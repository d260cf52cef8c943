/*
 * Dialog click listener that opens its fixed url with an ACTION_VIEW intent from the owner's
 * activity, for any button, and swallows any failure such as no app to handle it.
 */
package com.norratro.ticket.rpkdata;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 指定URLを開く
 */
final class OpenUrlClickListener implements android.content.DialogInterface.OnClickListener {
	/**
	 * インナークラス情報
	 */
	final GameDataRpk owner;

	final String url;

	OpenUrlClickListener(GameDataRpk owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	/**
	 * OSのブラウザでの指定URLを開く
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which){
		try {
			GameDataRpk.getActivity(this.owner).startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.url)));
		} catch (Exception e) {
		}
	}
}
