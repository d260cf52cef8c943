/*
 * One fetched friend: name and userId come from the me/friends response, selected marks it for
 * posting, and posted records that outcome.
 */
package com.norratro.ticket.facebook;

/**
 * フレンドクラス情報
 *
 */
public final class Friend {
  /** ユーザ名 */
  public String name;
  public String userId;
  public boolean selected;
  public boolean invited;
  public boolean posted;

  final FacebookApiTicket owner;

  /**
   * コンストラクタ
   */
  public Friend(final FacebookApiTicket ticket) {
    this.owner = ticket;
    this.selected = false;
    this.invited = false;
    this.posted = false;
  }
}
