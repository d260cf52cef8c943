/*
 * Puts a row in its loading state on the UI thread, hiding the picture view behind the progress
 * bar.
 */
package com.norratro.ticket.facebook;

import android.view.View;

final class PlaceholderSetter
  implements Runnable
{
  final FriendListAdapter adapter;
  ImageRequest request;

  public PlaceholderSetter(FriendListAdapter adapter, ImageRequest request)
  {
    this.adapter = adapter;
    this.request = request;
  }

  public final void run()
  {
    // Show the progress bar while the picture is loading
    this.request.holder.progress.setVisibility(View.VISIBLE);
    this.request.holder.icon.setVisibility(View.GONE);
    // Clears the old picture a recycled row may still hold.
    this.request.holder.icon.setBackgroundDrawable(null);
  }
}
