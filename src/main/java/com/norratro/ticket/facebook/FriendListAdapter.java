package com.norratro.ticket.facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norratro.utils.android.LogUtil;
import com.norratro.vividruntime.gg_1403.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Backs the friend-pick dialog rows. Each friend's picture comes from the cache directory when
 * present; otherwise it is fetched on a pool thread. A result is dropped if its row has since been
 * rebound to another friend.
 */
final class FriendListAdapter
  extends ArrayAdapter
{
  final FacebookApiTicket ticket;
  ArrayList items = null;
  private LinkedList pendingQueue = null;
  private ExecutorService executor = null;
  // Remembers which user id each recycled view currently shows
  private Map imageUrls = null;
  private Map progressUrls = null;

  public FriendListAdapter(FacebookApiTicket ticket, Context context, ArrayList friends)
  {
    super(context, R.layout.ggee_dialog_friend_check, friends);
    this.ticket = ticket;
    this.items = friends;
    // Weak keys let entries for discarded row views be collected. The synchronized wrapper is
    // needed because pool threads read this map through isRequestOutdated.
    this.imageUrls = Collections.synchronizedMap(new WeakHashMap());
    this.progressUrls = Collections.synchronizedMap(new WeakHashMap());
    this.pendingQueue = new LinkedList();
    this.pendingQueue.clear();
    // At most three pictures load at once; further tasks wait in the pool's queue. Idle threads
    // end after a second, so a closed dialog's pool leaves none behind.
    ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 1, TimeUnit.SECONDS, new LinkedBlockingQueue());
    pool.allowCoreThreadTimeOut(true);
    this.executor = pool;
  }

  /**
   * Blocking network read of the user's profile picture, so keep it off the UI thread. Returns
   * null if the stream does not decode as an image.
   */
  public static Bitmap downloadPicture(String userId)
    throws IOException
  {
    // The sign-in service's pictures are asked of the platform's server (the server.url setting).
    String pictureUrl = com.norratro.api.ServerConfig.getInstance().getServerUrl() + "graph/" + userId + "/picture";
    InputStream localInputStream = new URL(pictureUrl).openStream();
    try
    {
      return BitmapFactory.decodeStream(localInputStream);
    }
    finally
    {
      localInputStream.close();
    }
  }

  /**
   * Stores the picture as JPEG at quality 100, in a file named by user id. Does nothing when
   * mSDCardStatus is false or the file already exists, so an entry is never overwritten.
   * Synchronized with loadFromCache so a reader never sees a half-written file from another pool
   * thread.
   */
  final synchronized void saveToCache(String userId, Bitmap bitmap)
    throws IOException
  {
    if (this.ticket.mSDCardStatus)
    {
      // The id is appended directly, so mCacheDir must already end with a path separator.
      File localFile = new File(this.ticket.mCacheDir + userId);
      if (!localFile.exists())
      {
        FileOutputStream localFileOutputStream = new FileOutputStream(localFile, true);
        try
        {
          bitmap.compress(Bitmap.CompressFormat.JPEG, 100, localFileOutputStream);
          localFileOutputStream.flush();
        }
        finally
        {
          localFileOutputStream.close();
        }
      }
    }
  }

  /**
   * Returns null when the card is unavailable, the file is missing or decoding fails. Called from
   * both the UI thread and pool threads.
   */
  final synchronized Bitmap loadFromCache(String userId)
    throws FileNotFoundException
  {
    Bitmap localBitmap = null;
    if (this.ticket.mSDCardStatus)
    {
      File localFile = new File(this.ticket.mCacheDir + userId);
      if (localFile.exists())
      {
        FileInputStream localFileInputStream = new FileInputStream(localFile);
        try
        {
          localBitmap = BitmapFactory.decodeStream(localFileInputStream);
        }
        finally
        {
          try
          {
            localFileInputStream.close();
          }
          catch (IOException ignored)
          {
          }
        }
      }
    }
    return localBitmap;
  }

  // True when the request's view has since been bound to another user
  final boolean isRequestOutdated(ImageRequest request)
  {
    String boundId = (String)this.imageUrls.get(request.holder.icon);
    return (boundId == null) || (!boundId.equals(request.url));
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    FriendViewHolder localFriendViewHolder;
    if (convertView == null)
    {
      convertView = ((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(R.layout.ggee_dialog_friend_check, null);
      CheckBox localCheckBox = (CheckBox)convertView.findViewById(R.id.ggee_friend_dialog_check);
      TextView localTextView = (TextView)convertView.findViewById(R.id.ggee_friend_dialog_title);
      ImageView localImageView = (ImageView)convertView.findViewById(R.id.ggee_friend_dialog_icon);
      ProgressBar localProgressBar = (ProgressBar)convertView.findViewById(R.id.ggee_friend_dialog_progress);
      localFriendViewHolder = new FriendViewHolder((byte)0);
      localFriendViewHolder.checkBox = localCheckBox;
      localFriendViewHolder.titleView = localTextView;
      localFriendViewHolder.iconView = localImageView;
      localFriendViewHolder.progressBar = localProgressBar;
      convertView.setTag(localFriendViewHolder);
    }
    else
    {
      localFriendViewHolder = (FriendViewHolder)convertView.getTag();
    }
    try
    {
      Friend localFriend = (Friend)this.items.get(position);
      CheckBox localCheckBox2 = localFriendViewHolder.checkBox;
      TextView localTextView2 = localFriendViewHolder.titleView;
      ImageView localImageView2 = localFriendViewHolder.iconView;
      ProgressBar localProgressBar2 = localFriendViewHolder.progressBar;
      localTextView2.setText(localFriend.name);
      // A fresh listener per bind carries the current position, so a recycled row toggles the
      // friend it now shows.
      convertView.setOnClickListener(new CheckToggleListener(this, position));
      localCheckBox2.setChecked(localFriend.selected);
      // Record the binding before any load starts. Setters and tasks compare against it to discard
      // pictures meant for an earlier occupant of this view.
      this.imageUrls.put(localImageView2, localFriend.userId);
      this.progressUrls.put(localProgressBar2, localFriend.userId);
      ImageRequest localImageRequest = new ImageRequest(this, localFriend.userId, new IconHolder(this, localImageView2, localProgressBar2));
      Bitmap localBitmap = loadFromCache(localFriend.userId);
      if (localBitmap != null)
      {
        BitmapSetter localBitmapSetter = new BitmapSetter(this, localBitmap, localImageRequest);
        this.ticket.mActivity.runOnUiThread(localBitmapSetter);
      }
      else
      {
        this.executor.submit(new ImageLoadTask(this, localImageRequest));
        // getView runs on the UI thread, so runOnUiThread executes this placeholder at once. The
        // task's BitmapSetter is only queued, so it always runs afterwards.
        PlaceholderSetter localPlaceholderSetter = new PlaceholderSetter(this, localImageRequest);
        this.ticket.mActivity.runOnUiThread(localPlaceholderSetter);
      }
    }
    catch (Exception localException)
    {
      // On failure the row keeps whatever it showed before; the view is still returned.
      LogUtil.error("FriendListAdapter getView error:" + localException);
    }
    return convertView;
  }
}
