/*
 * Cancel button of the friend picker: it completes the waiter with false, so setListDialog returns
 * -9, then closes the dialog.
 */
package com.norratro.ticket.facebook;

import android.content.DialogInterface;

/**
 * 裏ダイアログキャンセルボタン処理リスナー
 *
 */
final class InviteCancelListener implements DialogInterface.OnClickListener {

  final FacebookApiTicket ticket;

  /**
   * コンストラクタ
   * @param ticket 所持者
   */
  InviteCancelListener(final FacebookApiTicket ticket) {
    this.ticket = ticket;
  }

  /**
   * クリックイベント処理実装
   * @param dialog ダイアログ
   * @param whichButtons ボタンID
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int whichButtons) {
    // Without a waiter, the click does nothing and the dialog stays open.
    if (this.ticket.mWaiter != null) {
      this.ticket.mWaiter.setResult(false);
      this.ticket.mDialog.dismiss();
    }
  }
}
