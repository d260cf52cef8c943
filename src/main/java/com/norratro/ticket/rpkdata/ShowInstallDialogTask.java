/*
 * Posted by DownloadTask when progress reaches 100. It swaps the owner's progress dialog for a
 * non-cancelable spinner InstallProgressDialog titled with the game name and showing the install
 * message. It also records an install stat.
 */
package com.norratro.ticket.rpkdata;

import android.app.ProgressDialog;

import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.ServiceStats;
import com.norratro.vividruntime.gg_1403.R;

/**
 * ハンドラ
 *<pre>
 *<ul>
 *<li>ダウンロード、インストール前のダイアログ表示
 *</ul>
 */
final class ShowInstallDialogTask implements Runnable {
	/**
	 * インナークラス情報
	 */
	final DownloadTask task;

	ShowInstallDialogTask(DownloadTask owner){
		this.task = owner;
	}

	@Override
	public final void run() {
		try {
			// Any exception here, for example a null progressDialog, is swallowed and no install
			// dialog is shown.
			task.owner.progressDialog.dismiss();
			task.owner.progressDialog = new InstallProgressDialog(this, GameDataRpk.getActivity(task.owner));
			task.owner.progressDialog.setTitle(R.string.ggee_application_game_name);
			task.owner.progressDialog.setMessage(GameDataRpk.getActivity(task.owner).getString(R.string.ggee_ticket_rpk_install_message));
			task.owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			task.owner.progressDialog.setCancelable(false);
			LogUtil.info("mProgress show");
			ServiceStats.record("install");
			task.owner.progressDialog.show();
		} catch(Exception e) {
		}
	}
}
