/*
 * Pairs a row's picture view with its progress bar so tasks and setters can swap one for the
 * other.
 */
package com.norratro.ticket.facebook;

import android.widget.ImageView;
import android.widget.ProgressBar;

public final class IconHolder
{
  final FriendListAdapter adapter;
  public ImageView icon;
  public ProgressBar progress;

  public IconHolder(FriendListAdapter adapter, ImageView icon, ProgressBar progress)
  {
    this.adapter = adapter;
    this.icon = icon;
    this.progress = progress;
  }
}
