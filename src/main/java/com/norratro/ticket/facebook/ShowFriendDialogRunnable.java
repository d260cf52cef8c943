/*
 * Runs on the UI thread for setListDialog, storing the friend picker in mDialog so its buttons and
 * stop can dismiss it.
 */
package com.norratro.ticket.facebook;

/**
 * 裏ダイアログ表示処理ランナーブル
 *
 */
final class ShowFriendDialogRunnable implements Runnable {

  /** 所持者 */
  final FacebookApiTicket ticket;

  /**
   * コンストラクタ
   * @param ticket 所持者
   */
  ShowFriendDialogRunnable(final FacebookApiTicket ticket) {
    this.ticket = ticket;
  }

  /**
   * 処理実装
   */
  @Override
  public final void run() {
    this.ticket.mDialog = this.ticket.createDialogFriend(this.ticket.mActivity);
  }
}
