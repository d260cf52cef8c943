/*
 * Background runnable that waits for the download service, starts the RPK download unless
 * cancelled, then polls every 500 ms. Each poll posts progress updates to the UI handler and, once
 * progress reaches 100, posts one install dialog. The polling loop ends only when the progress
 * number is -1 or an exception is thrown. It then reports the last error code, unbinds, sends
 * handler message 0 and clears notifications. Last, it picks a launch result from whether the
 * installed build matches owner.buildNo.
 */
package com.norratro.ticket.rpkdata;

import android.app.NotificationManager;
import android.content.Context;

import com.galsanix.vividruntime.launcher.AppUninstallHelper;
import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.norratro.config.GgeeConfig;
import com.norratro.ticket.common.AppChecks;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.android.PrefsUtil;
import com.norratro.vividruntime.gg_1403.R;

/**
 * RPKダウンロード、インストール処理
 *<pre>
 *<ul>
 *<li>ダウンロード処理用のサービスの接続待ち、
 *<li>アプリケーションのダウロード、
 *<li>ダウンロード状況のポーリング
 *<li>インストール前のダイアログ表示
 *<li>最後のダウンロード状態の確認
 *<li>ダウンロードキャンセル処理
 *</ul>
 */
final class DownloadTask implements Runnable
{
	/**
	 * インナークラス情報
	 */
	final GameDataRpk owner;

	DownloadTask(GameDataRpk owner){
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			// ダウンロードサービスの接続待ち
			for (int i = 0; i < 10; i++) {
				try {
					Thread.sleep(500L);
				} catch (Exception e) {
				}
				// The sleep comes first, so even a ready service costs 500 ms. After 10 tries,
				// about five seconds, the code goes on whether or not the service is ready.
				if (this.owner.downloader.isServiceInterface()) {
					break;
				}
			}
			// Only the download start is skipped when cancelled; the log line and polling loop
			// below still run.
			if (this.owner.cancelled != true)
				// ダウンロード開始
				this.owner.downloader.applicationDownload(GameDataRpk.downloadRoUrl, this.owner.appId, this.owner.buildNo,
							GameDataRpk.getActivity(owner).getString(R.string.ggee_application_game_name), 
							this.owner.appId, this.owner.appSize, this.owner.installMode);
			LogUtil.info("applicationDownload start");
			// ダウンロード状況のポーリング
			boolean showInstallDialog = false;
			while (true) {
				try {
					Thread.sleep(500L);
				} catch (Exception e) {
				}
				
				int progressNo = this.owner.downloader.getDownloadApplicationInfoFromId(this.owner.appId);
				int receiveSize = this.owner.downloader.getDownloadedSizeApplicationInfoFromId(this.owner.appId);
				// Bytes are divided by 1024 so the value can be compared with appSize, e.g.
				// 5,242,880 received gives 5120.
				int downloadedSize = receiveSize / 1_024;
				
				// The size is clamped to the range 0 to appSize before use.
				if (downloadedSize < 0) {
					downloadedSize = 0;
				}
				if (downloadedSize > this.owner.appSize) {
					downloadedSize = this.owner.appSize;
				}
				
				// A progress number of -1 is the only way out of this loop apart from an
				// exception.
				if (progressNo == -1) {
					break;
				}
				// Progress is posted only while both values are short of completion, so a clamped
				// size equal to appSize posts nothing.
				if ((progressNo < 100) && (downloadedSize < this.owner.appSize)) {
					this.owner.handler.post(new ProgressUpdater(this, downloadedSize));
				}
				
				// after download progressDialog update
				if (progressNo == 100 && !showInstallDialog) {
					// インストールダイアログ表示
					if (this.owner.isLoaderPaused() != true) {
						// If the loader is paused, showInstallDialog stays false, so a later poll
						// tries again.
						this.owner.handler.post(new ShowInstallDialogTask(this));
						showInstallDialog = true;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.error("download error :" + e.toString());
		}
		
		// 最後のダウンロード状態の確認
		try {
			// Exceptions here are swallowed so the cleanup steps below still run.
			this.owner.dataListener.onDataResult(this.owner.downloader.getDownloadApplicationGetLastErrorCode());
		} catch (Exception e) {
		}
		
		if (owner.downloader != null) {
			this.owner.downloader.unBindDLService();
		}
		
		// Message 0 has no case in MessageHandler, so its only effect is the dismissal of any open
		// progress dialog that every message gets.
		this.owner.handler.sendMessage(this.owner.handler.obtainMessage(0, null));
		try {
			((NotificationManager) GameDataRpk.getActivity(owner).getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		} catch (Exception e) {
		}
		try {
			
			// Success needs all three checks: the app is installed, its version matches against
			// the app root dir, and its build number equals owner.buildNo. Anything else is
			// treated as a cancel or a failure.
			if (AppUninstallHelper.isInstalled(GameDataRpk.getActivity(owner), this.owner.appId) == true
					&& AppUninstallHelper.isVersionMatch(GameDataRpk.getActivity(owner), this.owner.appId, AppChecks.getAppRootDir(GameDataRpk.getActivity(owner))) == true
					&& this.owner.buildNo.equals(AppUninstallHelper.getVersionInfo(GameDataRpk.getActivity(owner), this.owner.appId).buildNo)) {
				PrefsUtil.put(GameDataRpk.getActivity(owner), "update_flg", "false", "PREFS_KEY_PLACEHOLDER");
				// T補正フラグの設定
				if (GgeeConfig.getInstance().isEnabled()) {
					// Only when GgeeConfig is enabled: t_game is "true" if the check against
					// TicketLoader.cookieUrl reports not installed, "false" otherwise.
					if (AppChecks.isAppInstalled(GameDataRpk.getActivity(owner), TicketLoader.cookieUrl) == false) {
						PrefsUtil.put(GameDataRpk.getActivity(owner), "t_game", "true", "PREFS_KEY_PLACEHOLDER");
					} else {
						PrefsUtil.put(GameDataRpk.getActivity(owner), "t_game", "false", "PREFS_KEY_PLACEHOLDER");
					}
				}
				// ゲームをインストールしていなかった場合は終了
				if (AppChecks.isAppInstalled(GameDataRpk.getActivity(owner), TicketLoader.cookieUrl) == false) {
					// homeに戻る
					this.owner.launchListener.onLaunchResult(0);
				} else if (this.owner.installMode.equals("roupdate") && this.owner.activity.getIntent().hasExtra("timeout")) {
					// For a "roupdate" started with a timeout extra, message 70 arrives after 500
					// ms and makes MessageHandler call owner.restart().
					this.owner.handler.sendMessageDelayed(this.owner.handler.obtainMessage(70, null), 500L);
				} else if (this.owner.gameUpdatePending) {
					// Play waited on this update: the game starts
					this.owner.finishGameUpdate();
				} else {
					// ゲーム起動
					this.owner.launchListener.onLaunchResult(1);
				}
			} else {
				// キャンセルされたときはtop_orランチャーを起動
				if (this.owner.cancelled) {
					// Result 3 marks a cancel and 2 a failed install; the exception path below
					// also reports 2.
					this.owner.launchListener.onLaunchResult(3);
				} else {
					this.owner.launchListener.onLaunchResult(2);
				}
			}
			
		} catch (Exception e) {
			LogUtil.error("load error page e:" + e.toString());
			if (this.owner.launchListener != null) {
				this.owner.launchListener.onLaunchResult(2);
			}
		}
	}
}
