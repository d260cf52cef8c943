/*
 * Dialog click listener that finishes the owner's activity whichever button was pressed.
 */
package com.norratro.ticket.rpkdata;

import android.content.DialogInterface;

/**
 * 中止クリック
 */
final class FinishClickListener implements android.content.DialogInterface.OnClickListener {
	/**
	 * インナークラス情報
	 */
	final GameDataRpk owner;
	FinishClickListener(GameDataRpk owner) {
		this.owner = owner;
	}
	
	/**
	 * 処理中止通知
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which){
		this.owner.activity.finish();
	}
}
