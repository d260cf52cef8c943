/*
 * Sends message 1 to show the wait dialog. If checkUpdateAvailable is true, it sets installMode to
 * "update" and starts the download thread; otherwise the dialog stays until another message
 * dismisses it.
 */
package com.norratro.ticket.rpkdata;

import com.norratro.utils.android.LogUtil;

/**
 * インストール前の更新チェック 
 */
final class UpdateCheckTask implements Runnable
{
	/**
	 * インナークラス情報 
	 */
	final GameDataRpk owner;
	
	UpdateCheckTask(GameDataRpk owner){
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			
			// プログレス表示
			this.owner.handler.sendMessage(this.owner.handler.obtainMessage(1, null));
			// インストール前の更新チェック
			if (this.owner.checkUpdateAvailable() == true) {
				this.owner.installMode = "update";
				this.owner.startDownloadThread();
			}
		} catch (Exception e) {
			LogUtil.error("updatecheck error e:" + e.toString());
		}
	}
}
