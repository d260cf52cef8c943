/*
 * Runs on the handler after an update broadcast. If startAutoUpdate on the owner returns false, it
 * clears the auto-updating flag and reports true to updateListener.
 */
package com.norratro.ticket.rpkdata;

/**
 * リロード
 */
final class ReloadRunnable implements Runnable {
	/**
	 * インナークラス情報
	 */
	final UpdateReceiver receiver;

	ReloadRunnable(UpdateReceiver receiver) {
		this.receiver = receiver;
	};

	/**
	 * 更新通知
	 */
	@Override
	public final void run() {
		if (GameDataRpk.startAutoUpdate(this.receiver.owner, true, false) == false) {
			GameDataRpk.setAutoUpdating(this.receiver.owner, false);
			this.receiver.owner.updateListener.onUpdateResult(true);
		}
	}
}
