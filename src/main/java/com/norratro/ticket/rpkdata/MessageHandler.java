/*
 * UI-thread handler that the background tasks message to drive dialogs and control flow. Every
 * message first dismisses and clears owner.progressDialog, so each code replaces the dialog
 * showing and code 0 acts as a plain dismiss. Code 1 shows a non-cancelable spinner wait dialog.
 * Codes 41 to 43 record a stat and show an APK, network or no-update dialog. Codes 50, 56 and 70
 * start, retry or restart work on the owner; 53 reports uninstall completion and 71 reports launch
 * result 0.
 */
package com.norratro.ticket.rpkdata;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.norratro.config.GgeeConfig;
import com.norratro.utils.android.DialogUtil;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.ServiceStats;
import com.norratro.vividruntime.gg_1403.R;

/**
 * 
 * スレッドで元のActivityを操作するためのHandler
 * 
 */
// CHECKSTYLE:SUPPRESS MagicNumber FOR 1 LINE
final class MessageHandler extends Handler
{
	
	/**
	 * インナークラス
	 */
	final GameDataRpk owner;
	MessageHandler(GameDataRpk owner){
		this.owner = owner;
	};

	/**
	 * メッセージ受け取り
	 */
	@Override
	public final void handleMessage(Message message)
	{

		LogUtil.info("handleMessage what:" + message.what);
		// プログレスを閉じる
		try {
			// Failures while dismissing are ignored so the switch below still runs.
			if (this.owner.progressDialog != null) {
				this.owner.progressDialog.dismiss();
				this.owner.progressDialog = null;
			}
		} catch(Exception e){
			
		}
		// エラー処理
		try {
			// Unknown codes, 0 among them, get only the dismissal above.
			switch(message.what){
				// 更新中
				case 1:
					this.owner.progressDialog = new WaitDialog(this, GameDataRpk.getActivity(owner));
					this.owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					this.owner.progressDialog.setMessage(GameDataRpk.getActivity(owner).getString(R.string.ggee_ticket_wait_message));
					this.owner.progressDialog.setCancelable(false);
					
					ServiceStats.record("waiting");
					
					this.owner.progressDialog.show();
					break;
				// apk更新
				case 41:
					ServiceStats.record("apk_error");
					// The view intent's URL is the configured base URL followed directly by this
					// app's package name.
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(GgeeConfig.getInstance().getBaseUrl() + GameDataRpk.getActivity(owner).getPackageName()));
					DialogUtil.show(GameDataRpk.getActivity(owner), GameDataRpk.getActivity(owner), GameDataRpk.getActivity(owner).getString(R.string.ggee_ticket_apk_error), true, intent);
					break;
				// 通信エラー
				case 42:
					ServiceStats.record("network_error");
					// This dialog and the no-update one pass null for the first argument and the
					// intent, unlike the APK and uninstall dialogs.
					DialogUtil.show(null, GameDataRpk.getActivity(owner), GameDataRpk.getActivity(owner).getString(R.string.ggee_ticket_network_error), false, null);
					break;
				// 今回はアップデート無し
				case 43:
					ServiceStats.record("noupdate");
					DialogUtil.show(null, GameDataRpk.getActivity(owner), GameDataRpk.getActivity(owner).getString(R.string.ggee_ticket_noupdate), false, null);
					break;
				// ダウンロード開始
				case 50:
					GameDataRpk.startDownload(this.owner);
					break;
				// アンインストール完了の通知
				case 53:
					String innerMessage = "";
					// restartRequested picks the text: the all-uninstall message when set, the
					// single uninstall message otherwise.
					if (this.owner.restartRequested) {
						innerMessage = GameDataRpk.getActivity(owner).getString(R.string.ggee_ticket_rpk_all_uninstall_complete);
					} else {
						innerMessage = GameDataRpk.getActivity(owner).getString(R.string.ggee_ticket_rpk_uninstall_complete);
					}
					DialogUtil.show(GameDataRpk.getActivity(owner), GameDataRpk.getActivity(owner), innerMessage, true, null);
					break;
				// リトライ処理
				case 56:
					GameDataRpk.retryDownload(this.owner);
					break;
				// ダウンロードの再開
				case 70:
					this.owner.restart();
					break;
				case 71:
					this.owner.launchListener.onLaunchResult(0);
					break;
				default:
					break;
			}
		} catch (Exception e) {
				LogUtil.error("handler error e:" + e.toString());
		}
	}
}
