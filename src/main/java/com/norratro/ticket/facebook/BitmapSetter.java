package com.norratro.ticket.facebook;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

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
    // Runs on the UI thread. If the row now shows another user, the bitmap is skipped so a late
    // load does not paint the wrong picture.
    if (!this.adapter.isRequestOutdated(this.request))
    {
      BitmapDrawable localDrawable = new BitmapDrawable(this.bitmap);
      // 8 = GONE, 0 = VISIBLE
      this.request.holder.progress.setVisibility(8);
      this.request.holder.icon.setVisibility(0);
      this.request.holder.icon.setBackgroundDrawable(localDrawable);
    }
  }
}
