package com.norratro.ticket.facebook;

import android.content.DialogInterface;

/**
 * 裏ダイアログOKボタン処理リスナー
 *
 */
final class InviteOkListener implements DialogInterface.OnClickListener {
  final FacebookApiTicket ticket;

  /**
   * コンストラクタ
   * @param ticket 所持者
   */
  InviteOkListener(final FacebookApiTicket ticket) {
    this.ticket = ticket;
  }

  /**
   * クリックイベント処理実装
   * @param dialog ダイアログ
   * @param whichButtons ボタンID
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int whichButtons) {
    // Completes the friend-dialog wait with true, so setListDialog returns 0. Does nothing if no
    // waiter exists.
    if (this.ticket.mWaiter != null) {
      this.ticket.mWaiter.setResult(true);
      this.ticket.mDialog.dismiss();
    }
  }
}
