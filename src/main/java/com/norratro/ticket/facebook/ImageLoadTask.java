/*
 * Pool task that fetches one row's picture, from the file cache or else the network, saves
 * downloads to the cache, and posts BitmapSetter to the UI thread.
 */
package com.norratro.ticket.facebook;

import android.graphics.Bitmap;

import com.norratro.utils.android.LogUtil;

final class ImageLoadTask
  implements Runnable
{
  final FriendListAdapter adapter;
  ImageRequest request = null;

  ImageLoadTask(FriendListAdapter adapter, ImageRequest request)
  {
    this.adapter = adapter;
    this.request = request;
  }

  public final void run()
  {
    try
    {
      // Skips all work when the row was rebound while the task waited in the queue.
      if (this.adapter.isRequestOutdated(this.request))
        return;
      Bitmap bitmap = this.adapter.loadFromCache(this.request.url);
      if (bitmap == null)
      {
        bitmap = FriendListAdapter.downloadPicture(this.request.url);
        this.adapter.saveToCache(this.request.url, bitmap);
      }
      this.adapter.ticket.mActivity.runOnUiThread(new BitmapSetter(this.adapter, bitmap, this.request));
    }
    catch (Exception e)
    {
      LogUtil.error("FriendListAdapter QueueThread id :" + this.request.url + " e: " + e);
    }
  }
}
