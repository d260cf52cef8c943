package com.norratro.ticket.facebook;

import android.content.DialogInterface;

/**
 * 設定ダイアログYESボタン処理リスナー
 *
 */
final class ConfirmYesListener implements DialogInterface.OnClickListener {

  /** 所持者 */
  final FacebookApiTicket ticket;

  /**
   * コンストラクタ
   * @param ticket 所持者
   */
  ConfirmYesListener(final FacebookApiTicket ticket) {
    this.ticket = ticket;
  }

  /**
   * クリックイベント処理実装
   * @param dialog ダイアログ
   * @param whichButtons ボタンID
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int whichButtons) {
    // Completes the confirmation wait with true, so setConfDialog returns 0 and the post goes
    // ahead.
    if (this.ticket.mWaiter != null) {
      this.ticket.mWaiter.setResult(true);
    }
  }
}
