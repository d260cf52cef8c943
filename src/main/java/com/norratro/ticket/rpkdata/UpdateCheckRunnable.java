package com.norratro.ticket.rpkdata;

import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.norratro.utils.android.LogUtil;
import com.norratro.utils.android.PrefsUtil;

/**
 * 自動更新チェック
 * 
 */
final class UpdateCheckRunnable implements Runnable
{
	/**
	 *　アップデートチェックサービス
	 */
	final GameDataRPKUpdateCheckService service;

	/**
	 * ゲーム識別子
	 */
	final String gameId;

	/**
	 * APK更新URLの設定名称
	 */
	final String apkUpdateUrlKey;

	/**
	 * SharedPreferences設定名称
	 */
	final String prefName;
	final String updateFlagKey;
	final String updateDateKey;

	/**
	 * 内部クラス生成
	 * @param	outer	GameDataRPKUpdateCheckService
	 * @param	gameId	ゲーム識別子
	 * @param	apkUpdateUrlKey	APK更新URLの設定名称
	 * @param	prefName	SharedPreferences設定名称
	 * @param	updateFlagKey
	 * @param	updateDateKey
	 */
	UpdateCheckRunnable(GameDataRPKUpdateCheckService outer, String gameId, String apkUpdateUrlKey, String prefName, String updateFlagKey, String updateDateKey) {
		// apkUpdateUrlKey, updateFlagKey and updateDateKey are preference keys, not values. Each is
		// passed as the key to PrefsUtil.put.
		this.service = outer;
		this.gameId = gameId;
		this.apkUpdateUrlKey = apkUpdateUrlKey;
		this.prefName = prefName;
		this.updateFlagKey = updateFlagKey;
		this.updateDateKey = updateDateKey;
	};
	
	/**
	 * 更新チェックの実行
	 */
	@Override
	public final void run()
	{
		// 自動更新チェック
		try {
			LogUtil.info("TicketLoaderUpdateCheckService isUpdateCheck");
			UpdateCheckResult result = this.service.checkUpdate(this.gameId);
			// APK自動更新
			if (result.apkUpdate == true) {
				LogUtil.info("TicketLoaderUpdateCheckService sendBroadcast APK Update");
				// Stores the new APK's URL under the apkUpdateUrlKey key.
				PrefsUtil.put(this.service.context, this.apkUpdateUrlKey, result.apkUpdateUrl, this.prefName);
			}
			// RPK自動更新
			if (result.rpkUpdate == true) {
				LogUtil.info("TicketLoaderUpdateCheckService sendBroadcast RPK Update");
				// Marks an RPK update pending by storing "true" under the updateFlagKey key.
				PrefsUtil.put(this.service.context, this.updateFlagKey, "true", this.prefName);
				// インテントレシーバーへ通知
				Intent sendIntent = new Intent("android.intent.action.ggee.ticketloader.update.1403");
				// The same broadcast goes out on update, on no update, and on exception, so the
				// receiver always gets a chance to reload.
				this.service.sendBroadcast(sendIntent);
			} else {
				Intent sendIntent = new Intent("android.intent.action.ggee.ticketloader.update.1403");
				this.service.sendBroadcast(sendIntent);
			}
		} catch (Exception e) {
			Intent sendIntent = new Intent("android.intent.action.ggee.ticketloader.update.1403");
			this.service.sendBroadcast(sendIntent);
		}
	
		// 最後にチェックした時を更新
		String dateString = "";
		try {
			Date date = new Date();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
			// Formats as a four-digit year, month and day, separated by slashes. If formatting
			// fails, an empty string is stored.
			dateString = simpleDateFormat.format(Long.valueOf(date.getTime()));
		} catch (Exception e) {
		}
		PrefsUtil.put(this.service.context, this.updateDateKey, dateString, this.prefName);
	
		// 自分自身をストップ
		LogUtil.info("TicketLoaderUpdateCheckService stopSelf");
		// Stops the service and then kills the whole process. Every other component in this
		// process dies with it.
		this.service.stopSelf();
	
		// プロセス終了
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
