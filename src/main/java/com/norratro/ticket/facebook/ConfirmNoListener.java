package com.norratro.ticket.facebook;

import android.content.DialogInterface;

/**
 * 設定ダイアログNOボタン処理リスナー
 *
 */
final class ConfirmNoListener implements DialogInterface.OnClickListener {

  /** 所持者 */
  final FacebookApiTicket ticket;

  /**
   * コンストラクタ
   * @param ticket 所持者
   */
  ConfirmNoListener(final FacebookApiTicket ticket) {
    this.ticket = ticket;
  }

  /**
   * クリックイベント処理実装
   * @param dialog ダイアログ
   * @param whichButtons ボタンID
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int whichButtons) {
    // Completes the wait with false. setConfDialog then returns -9 and nothing is posted.
    if (this.ticket.mWaiter != null) {
      this.ticket.mWaiter.setResult(false);
    }
  }
}
