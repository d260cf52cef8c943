/*
 * Posted to the UI thread by loginFacebook, it hands the activity, PERMISSIONS and a LoginListener
 * to mFacebook.a while the caller waits.
 */
package com.norratro.ticket.facebook;

/**
 * ログインダイアログ表示処理ランナーブル
 *
 */
final class LoginRunnable implements Runnable {

  /** 所持者 */
  final FacebookApiTicket ticket;

  /**
   * コンストラクタ
   * @param ticket 所持者
   */
  LoginRunnable(final FacebookApiTicket ticket) {
    this.ticket = ticket;
  }

  /**
   * メッセージ処理実装
   */
  @Override
  public final void run() {
    this.ticket.mFacebook.a(this.ticket.mActivity,
        FacebookApiTicket.PERMISSIONS, new LoginListener(this.ticket));
  }
}
