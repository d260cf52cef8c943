/*
 * Posts message 1 to show the wait dialog. If fetchBuildNo fails, it dismisses it with message 0
 * and reports launch result 2; otherwise it runs an ApkUpdateChecker.
 */
package com.norratro.ticket.rpkdata;

import com.galsanix.vividruntime.apk.ApkUpdateChecker;
import com.norratro.utils.android.LogUtil;

/**
 * ゲームデータのインストール処理
 */
final class InstallTask implements Runnable
{
	/**
	 * インナークラス情報
	 */
	final GameDataRpk owner;

	InstallTask(GameDataRpk owner){
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			this.owner.handler.sendMessage(owner.handler.obtainMessage(1, null));

			// バージョンチェック
			if (this.owner.fetchBuildNo() == false) {
				
				this.owner.handler.sendMessage(owner.handler.obtainMessage(0, null));
				
				this.owner.launchListener.onLaunchResult(2);
				return;
			}
			
			// 50 and 41 are the handler codes that MessageHandler treats as start download and APK
			// update prompt.
			new ApkUpdateChecker(GameDataRpk.getActivity(owner), this.owner.handler, 50, 41).check();
		} catch (Exception e) {
			LogUtil.error("install error e:" + e.toString());
		}
	}
}
