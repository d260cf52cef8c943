/*
 * Ties a user id, held in url, to the row views its picture should fill.
 */
package com.norratro.ticket.facebook;

public final class ImageRequest
{
  final FriendListAdapter adapter;
  public String url;
  public IconHolder holder;

  public ImageRequest(FriendListAdapter adapter, String url, IconHolder holder)
  {
    this.adapter = adapter;
    this.url = url;
    this.holder = holder;
  }
}
