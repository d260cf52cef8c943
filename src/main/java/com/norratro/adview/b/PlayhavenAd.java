/*
 * Drives one video ad slot. setAdValue key 13312 builds the slot's content id; a new id drops any
 * old request and preloads a new one, and show then displays that request. state holds an ordinal
 * of ab's constants and moves through Preloading, DisplayingContent and Done. The dismiss callback
 * destroys the shown request and preloads the next one. Failure callbacks for the current request
 * retry the step that matches state, and rewards go to the runtime's item reward callback.
 */
package com.norratro.adview.b;

import android.app.Activity;

import com.galsanix.vividruntime.launcher.ResourceIds;
import com.galsanix.vividruntime.launcher.Runtime;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.utils.android.LogUtil;
import com.playhaven.src.publishersdk.content.PHReward;
import com.playhaven.src.publishersdk.content.ab;
import com.playhaven.src.publishersdk.content.ad;
import com.playhaven.src.publishersdk.content.u;
import com.playhaven.src.publishersdk.content.x;

import org.json.JSONObject;

public final class PlayhavenAd implements ad, x
{
  private int slot;
  private int state;
  /**
   * Static, so one enableRewards call opens the rewarded slot for every instance.
   */
  private static boolean rewardsEnabled = false;

  /** The engine asked for rewards: the rewarded video slot may play from now on. */
  public static void enableRewards() {
      rewardsEnabled = true;
  }
  private u request;
  private Activity activity;
  private String[] contentIds;
  private String[] contentPrefixes;
  private String token;
  private String placement;

  /**
   * A video ad for the slot (0 video, 1 rewarded video) over the activity; its token, placement
   * and the slots' content id prefixes are settings. No content id is set until key 13312.
   */
  public PlayhavenAd(Activity activity, int slot)
  {
      this.activity = activity;
      this.slot = slot;
      this.token = activity.getString(StringIds.playhavenToken);
      this.placement = activity.getString(StringIds.playhavenPlacement);
      this.contentPrefixes = activity.getResources().getStringArray(ResourceIds.playhavenPrefixes);
      this.contentIds = new String[] { "", "" };
  }

  private int updateContent(int value)
  {
      // For example, a slot prefix p and value 7 give p7. Sending the same value again changes
      // nothing and returns 0.
      String contentId = this.contentPrefixes[this.slot] + value;
      if (!this.contentIds[this.slot].equals(contentId)) {
          this.contentIds[this.slot] = contentId;
          if (this.request != null) destroyRequest();
          startPreload(this.activity);
      }
      // Returns 0 even when the preload could not start.
      return 0;
  }

  private int startPreload(Activity activity)
  {
      try {
          // state starts at 0, and a preload starts only once state reaches Initialized's ordinal.
          // Otherwise, or on any exception, the method returns -8.
          if (this.state >= ab.Initialized.ordinal()) {
              u newRequest = new u(activity, this.contentIds[this.slot]);
              newRequest.a(false);
              
              // The casts select the x and ad overloads of a, so this object is registered as both
              // listeners.
              newRequest.a((x) this);
              newRequest.a((ad) this);
              this.request = newRequest;
              
              this.request.i();
              this.state = ab.Preloading.ordinal();
              return 0;
          }
      } catch (Exception ex) {
      }
      return -8;
  }

  private void destroyRequest()
  {
      try {
          if (this.request != null) {
              this.request.e();
              this.request = null;
          }
      } catch (Exception ex) {
      }
  }

  public final int show()
  {
      try {
          // Returns -8 when the placement, the token or the slot's content id is empty, or for the
          // rewarded slot before enableRewards.
          if ((this.placement.equals("")) || (this.token.equals("")) || (this.contentIds[this.slot].equals("")) || ((this.slot == 1) && (!rewardsEnabled)))
        return -8;
        if (this.request == null)
        startPreload(this.activity);

        this.request.b();
        this.state = ab.DisplayingContent.ordinal();
        return 0;
      } catch (Exception ex) {
      }
      return -32768;
  }

  public final int setAdValue(int key, int value)
  {
    switch (key)
    {
      case 13312:
        try {
            return updateContent(value);
        } catch (Exception ex) {
            return -32768;
        }
    default:
    break;
   }
   return -2;
  }

  @Override
  public final void a(com.playhaven.src.common.a failedRequest, Exception error)
  {
      // The identity check matches only the current request, so failures from a request that was
      // already replaced are ignored.
      if (failedRequest == this.request) {
          if (this.state == ab.Preloading.ordinal()) {
              this.request.i();
          } else if (this.state == ab.DisplayingContent.ordinal()) {
              this.request.b();
          }
      }
  }

  @Override
  public final void a(com.playhaven.src.common.a succeededRequest, JSONObject response) {
      return;
  }

  @Override
  public final void a(PHReward reward)
  {
      LogUtil.info("Playhaven unlockedReward: ItemName:" + reward.a + " Quantity:" + reward.b);
      Runtime.AdviewItemRewardCallback(reward.a, reward.b);
  }

  @Override
  public final void a(u dismissedRequest)
  {
      // Only the current request is handled. A replacement is preloaded at once so the next show
      // has one ready.
      if (dismissedRequest == this.request) {
          this.state = ab.Done.ordinal();
          destroyRequest();
          startPreload(this.activity);
      }
  }
}
