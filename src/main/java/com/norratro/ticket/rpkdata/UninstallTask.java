/*
 * Deletes owner.appId's directory under AppChecks.getAppRootDir, then sends message 53 so
 * MessageHandler shows the uninstall-complete dialog. An exception skips the message and is only
 * logged.
 */
package com.norratro.ticket.rpkdata;

import java.io.File;

import com.norratro.ticket.common.AppChecks;
import com.norratro.utils.FileUtil;
import com.norratro.utils.android.LogUtil;

/**
 * ゲームデータのアンインストール
 */
final class UninstallTask implements Runnable
{
	/**
	 * インナークラス情報
	 */
	final GameDataRpk owner;

	UninstallTask(GameDataRpk owner){
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			String rpkRootDir = AppChecks.getAppRootDir(GameDataRpk.getActivity(owner)) + "/" + this.owner.appId;
			FileUtil.delete(new File(rpkRootDir));
			this.owner.handler.sendMessage(this.owner.handler.obtainMessage(53, null));
		} catch (Exception e) {
			LogUtil.error("uninstall error e:" + e.toString());
		}
	}
}
