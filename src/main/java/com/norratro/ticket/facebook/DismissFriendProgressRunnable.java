/*
 * Closes the wait dialog that ShowFriendProgressRunnable opened once the friend request in
 * setFriendList ends, whatever its result.
 */
package com.norratro.ticket.facebook;

/**
 * フレンド取得のウェイトHide処理ランナーブル
 *
 */
final class DismissFriendProgressRunnable implements Runnable {

  /** 所持者 */
  final FacebookApiTicket ticket;

  /**
   * コンストラクタ
   * @param ticket 所持者
   */
  DismissFriendProgressRunnable(final FacebookApiTicket ticket) {
    this.ticket = ticket;
  }

  /**
   * メッセージ処理実装
   */
  @Override
  public final void run() {
    this.ticket.mDialog.dismiss();
  }
}
