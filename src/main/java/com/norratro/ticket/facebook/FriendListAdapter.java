/*
 * Backs a list of friends, each row with a name, a check box and a profile picture. getView binds
 * a row and records in imageUrls which user id its picture view now shows; the picture comes from
 * a file cache or, on a miss, from a pool task that downloads and caches it. Picture changes run
 * through runOnUiThread, and BitmapSetter first asks isRequestOutdated so a late result never
 * lands on a recycled row.
 */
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

final class FriendListAdapter
  extends ArrayAdapter
{
  final FacebookApiTicket ticket;
  /**
   * The same list the base adapter shows; click listeners read friends from it by position.
   */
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
    // Weak keys let entries go with their views; synchronized because pool threads read it while
    // the UI thread writes it.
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
   * Blocking network call, run by ImageLoadTask on a pool thread; null comes back for data
   * BitmapFactory cannot decode.
   */
  public static Bitmap downloadPicture(String userId)
    throws IOException
  {
    // The sign-in service's pictures are asked of the platform's server (the server.url setting).
    String pictureUrl = com.norratro.api.ServerConfig.getInstance().getServerUrl() + "graph/" + userId + "/picture";
    InputStream in = new URL(pictureUrl).openStream();
    try
    {
      return BitmapFactory.decodeStream(in);
    }
    finally
    {
      in.close();
    }
  }

  /**
   * File name is mCacheDir plus the user id, so mCacheDir must end in a separator. An existing
   * file is kept, so the first save wins.
   */
  final synchronized void saveToCache(String userId, Bitmap bitmap)
    throws IOException
  {
    if (this.ticket.mSDCardStatus)
    {
      File file = new File(this.ticket.mCacheDir + userId);
      if (!file.exists())
      {
        FileOutputStream out = new FileOutputStream(file, true);
        try
        {
          bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
          out.flush();
        }
        finally
        {
          out.close();
        }
      }
    }
  }

  /**
   * Shares the adapter lock with saveToCache, so a read never overlaps a save made through it.
   * Null means the SD flag is off, no file exists or the file fails to decode.
   */
  final synchronized Bitmap loadFromCache(String userId)
    throws FileNotFoundException
  {
    Bitmap bitmap = null;
    if (this.ticket.mSDCardStatus)
    {
      File file = new File(this.ticket.mCacheDir + userId);
      if (file.exists())
      {
        FileInputStream in = new FileInputStream(file);
        try
        {
          bitmap = BitmapFactory.decodeStream(in);
        }
        finally
        {
          try
          {
            in.close();
          }
          catch (IOException ignored)
          {
          }
        }
      }
    }
    return bitmap;
  }

  // True when the request's view has since been bound to another user
  final boolean isRequestOutdated(ImageRequest request)
  {
    String boundId = (String)this.imageUrls.get(request.holder.icon);
    // Example: a view bound to user A is rebound to B before A's picture arrives; the A request
    // compares A with B and is dropped. No entry also counts as outdated.
    return (boundId == null) || (!boundId.equals(request.url));
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    FriendViewHolder holder;
    if (convertView == null)
    {
      convertView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ggee_dialog_friend_check, null);
      holder = new FriendViewHolder();
      holder.checkBox = (CheckBox)convertView.findViewById(R.id.ggee_friend_dialog_check);
      holder.titleView = (TextView)convertView.findViewById(R.id.ggee_friend_dialog_title);
      holder.iconView = (ImageView)convertView.findViewById(R.id.ggee_friend_dialog_icon);
      holder.progressBar = (ProgressBar)convertView.findViewById(R.id.ggee_friend_dialog_progress);
      convertView.setTag(holder);
    }
    else
    {
      holder = (FriendViewHolder)convertView.getTag();
    }
    try
    {
      Friend friend = (Friend)this.items.get(position);
      holder.titleView.setText(friend.name);
      // A new listener on each bind keeps a recycled row pointing at its current position.
      convertView.setOnClickListener(new CheckToggleListener(this, position));
      holder.checkBox.setChecked(friend.selected);
      // Recorded before any load starts so every later staleness check sees this binding.
      this.imageUrls.put(holder.iconView, friend.userId);
      this.progressUrls.put(holder.progressBar, friend.userId);
      ImageRequest request = new ImageRequest(this, friend.userId, new IconHolder(this, holder.iconView, holder.progressBar));
      // getView runs on the UI thread, so on a cache hit runOnUiThread runs the setter at once.
      Bitmap bitmap = loadFromCache(friend.userId);
      if (bitmap != null)
      {
        this.ticket.mActivity.runOnUiThread(new BitmapSetter(this, bitmap, request));
      }
      else
      {
        this.executor.submit(new ImageLoadTask(this, request));
        this.ticket.mActivity.runOnUiThread(new PlaceholderSetter(this, request));
      }
    }
    catch (Exception e)
    {
      // Failures are only logged; the row is still returned as far as it got bound.
      LogUtil.error("FriendListAdapter getView error:" + e);
    }
    return convertView;
  }
}
