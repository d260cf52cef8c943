/*
 * Runs on the UI thread for setConfDialog, building the Yes/Cancel confirmation dialog and storing
 * it in mDialog so stop can dismiss it.
 */
package com.norratro.ticket.facebook;

/**
 * 設置ダイアログ表示処理ランナーブル
 *
 */
final class ShowConfDialogRunnable implements Runnable {

  /** 所持者 */
  final FacebookApiTicket ticket;

  /**
   * コンストラクタ
   * @param ticket 所持者
   */
  ShowConfDialogRunnable(final FacebookApiTicket ticket) {
    this.ticket = ticket;
  }

  /**
   * メッセージ処理実装
   */
  @Override
  public final void run() {
    this.ticket.mDialog = this.ticket.createDialogConf(this.ticket.mActivity);
  }
}
