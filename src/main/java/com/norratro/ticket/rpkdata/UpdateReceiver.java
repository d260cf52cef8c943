package com.norratro.ticket.rpkdata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norratro.utils.android.LogUtil;

/**
 *
 * 更新通知を受け取るためのレシーバー
 *
 */
final class UpdateReceiver extends BroadcastReceiver
{

	/**
	 * インナークラス情報
	 */
	final GameDataRpk owner;
	UpdateReceiver(GameDataRpk owner) {
		this.owner = owner;
	}

	/**
	 * インテントレシーバーへの登録
	 */
	public final void register() {
		//インテントレシーバーに登録
		try {
			// インテントレシーバー設定
			IntentFilter intentFilter = new IntentFilter("android.intent.action.ggee.ticketloader.update.1403");
			// Registers owner.rpkUpdater, not necessarily this instance. The action must match the
			// one UpdateCheckRunnable broadcasts. Android 14 (target 34) wants an export flag: not
			// exported, as the broadcast comes from this app's own ":update_check" process.
			if (android.os.Build.VERSION.SDK_INT >= 33) {
				GameDataRpk.getActivity(this.owner).registerReceiver(this.owner.rpkUpdater, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				GameDataRpk.getActivity(this.owner).registerReceiver(this.owner.rpkUpdater, intentFilter);
			}
		} catch (Exception e) {
			LogUtil.error("ApplicationsIntentReceiver init e:" + e.toString());
		}
	}

	/**
	 * インテントレシーバーからの解除
	 */
	public final void unregister() {
		//インテントレシーバーから解除
		try {
			// Unregistering a receiver that was never registered throws. That exception is caught
			// and logged.
			GameDataRpk.getActivity(this.owner).unregisterReceiver(this.owner.rpkUpdater);
		} catch (Exception e) {
			LogUtil.error("ApplicationsIntentReceiver destroy e:" + e.toString());
		}
	}
	
	/**
	 * インテントメッセージの受け取り
	 */
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		LogUtil.info("ApplicationsIntentReceiver:" + intent);
		if (intent.getAction().equals("android.intent.action.ggee.ticketloader.update.1403")) {
			// The reload is posted to the handler rather than run inside onReceive.
			this.owner.handler.post(new ReloadRunnable(this));
		}
	}
	
}
