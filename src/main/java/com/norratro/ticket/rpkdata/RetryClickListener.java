/*
 * Dialog click listener that, for any button, sends handler message 56, which MessageHandler turns
 * into retryDownload on the owner.
 */
package com.norratro.ticket.rpkdata;

import android.content.DialogInterface;

/**
 * リトライクリック
 */
final class RetryClickListener implements android.content.DialogInterface.OnClickListener {
	
	/**
	 * インナークラス情報
	 */
	final GameDataRpk owner;
	RetryClickListener(GameDataRpk owner) {
		this.owner = owner;
	}
	
	/**
	 * リトライ通知
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which){
		this.owner.handler.sendMessage(this.owner.handler.obtainMessage(56, null));
	}
}
