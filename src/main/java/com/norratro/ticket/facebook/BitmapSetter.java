/*
 * Runs on the UI thread to put a loaded friend picture into its row, replacing the progress bar,
 * unless the row has since been bound to another user.
 */
package com.norratro.ticket.facebook;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

final class BitmapSetter
  implements Runnable
{
  final FriendListAdapter adapter;
  Bitmap bitmap;
  ImageRequest request;

  public BitmapSetter(FriendListAdapter adapter, Bitmap bitmap, ImageRequest request)
  {
    this.adapter = adapter;
    this.bitmap = bitmap;
    this.request = request;
  }

  public final void run()
  {
    // Checked again here because the row may be recycled between posting this setter and running
    // it.
    if (!this.adapter.isRequestOutdated(this.request))
    {
      BitmapDrawable drawable = new BitmapDrawable(this.bitmap);
      this.request.holder.progress.setVisibility(View.GONE);
      this.request.holder.icon.setVisibility(View.VISIBLE);
      this.request.holder.icon.setBackgroundDrawable(drawable);
    }
  }
}
