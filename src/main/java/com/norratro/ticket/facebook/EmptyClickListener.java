package com.norratro.ticket.facebook;

import android.content.DialogInterface;

/**
 * 裏ダイアログリスト選択処理リスナー
 *
 */
final class EmptyClickListener implements DialogInterface.OnClickListener {
  /**
   * Row taps are ignored at the dialog level. activityToList reads the choice only from
   * Friend.selected.
   */
  final FacebookApiTicket ticket;

  /**
   * コンストラクタ
   * @param ticket 所持者
   */
  EmptyClickListener(final FacebookApiTicket ticket) {
    this.ticket = ticket;
  }

  /**
   * クリックイベント処理実装
   * @param dialog ダイアログ
   * @param whichButtons ボタンID
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int whichButtons) {
  }
}
