/*
 * Posted to the UI handler by DownloadTask to set the owner's progress dialog to a value captured
 * when it was posted.
 */
package com.norratro.ticket.rpkdata;

/**
 * プログレスバーの更新用
 */
final class ProgressUpdater implements Runnable {
	/**
	 * インナークラス情報
	 */
	final DownloadTask task;
	/**
	 * プログレス
	 */
	final int progress;

	ProgressUpdater(DownloadTask owner, int progress) {
		this.task = owner;
		this.progress = progress;
	}

	@Override
	public final void run() {
		task.owner.progressDialog.setProgress(progress);
	}
}
