package com.norratro.ticket.facebook;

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
    this.request.holder.progress.setVisibility(0);
    this.request.holder.icon.setVisibility(8);
    // Drop the recycled row's old picture while the new one loads.
    this.request.holder.icon.setBackgroundDrawable(null);
  }
}
