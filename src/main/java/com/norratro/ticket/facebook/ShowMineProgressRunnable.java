/*
 * Shows the wait dialog on the UI thread before activityToMine posts, storing it in mDialog for
 * DismissMineProgressRunnable to close.
 */
package com.norratro.ticket.facebook;

/**
 * Mineダイアログのウェイト表示処理ランナーブル
 *
 */
final class ShowMineProgressRunnable implements Runnable {

  /** 所持者 */
  final FacebookApiTicket ticket;

  /**
   * コンストラクタ
   * @param ticket 所持者
   */
  ShowMineProgressRunnable(final FacebookApiTicket ticket) {
    this.ticket = ticket;
  }

  /**
   * メッセージ処理実装
   */
  @Override
  public final void run() {
    this.ticket.mDialog = this.ticket.createDialogProgress(this.ticket.mActivity);
  }
}
