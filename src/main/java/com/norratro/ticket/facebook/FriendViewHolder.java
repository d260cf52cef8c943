/*
 * Caches a row's child views, looked up once at inflation and kept in its tag.
 */
package com.norratro.ticket.facebook;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class FriendViewHolder
{
  CheckBox checkBox;
  TextView titleView;
  ImageView iconView;
  ProgressBar progressBar;
}
