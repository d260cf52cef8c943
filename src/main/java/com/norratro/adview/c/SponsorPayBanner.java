/*
 * Shows one offer from the offer wall's feed as a sliding banner inside this RelativeLayout. The
 * constructor registers the banner as an update listener and preloads the feed. onAdUpdated copies
 * the offers and posts a BannerUpdateTask to fill the view. The host sets refresh time, fade-out
 * time and alignment through setAdValues, and visibility through setAdVisibility; these changes
 * reach the view through runnables posted to the handler. Two one-shot Timers also post to the
 * handler: the refresh timer shows another offer, and the fade-out timer hides the banner.
 */
package com.norratro.adview.c;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.launcher.LayoutIds;
import com.norratro.adview.AdControl;
import com.norratro.adview.adwall.AdUpdateListener;
import com.norratro.adview.adwall.OfferItem;
import com.norratro.adview.adwall.OfferUtils;
import com.norratro.adview.adwall.SponsorPayAdWall;
import com.norratro.adview.adwall.SponsorPayOffer;
import com.norratro.utils.android.LogUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public final class SponsorPayBanner extends RelativeLayout
  implements View.OnClickListener, AdControl, AdUpdateListener
{
    private int width;
    private int height;
    private String appId;
    private Activity activity;
    /**
     * Bound to the thread that built the banner. Every timer callback and visibility change is
     * posted here, so view work stays on that thread.
     */
    Handler handler;
    /**
     * The offer last put in the view, which onClick acts on; it is null until the first
     * BannerUpdateTask runs.
     */
    OfferItem currentOffer;
    private SponsorPayAdWall offerWall;
    private int containerWidth;
    /**
     * A copy of the wall's offers, replaced on each onAdUpdated. While it is empty,
     * setAdVisibility(1) does not show the banner.
     */
    ArrayList offers;
    /**
     * The visibility the host asked for, kept so onAdUpdated can show the banner once offers
     * arrive.
     */
    private int visibility;
    private TimerTask fadeoutTask;
    private Timer fadeoutTimer;
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * True from the start of the slide-in to the start of the slide-out; it keeps either animation
     * from running twice in a row.
     */
    private boolean visible;
	View adView;
    private Context context;
    private Animation mInAnimation;
    private Animation mOutAnimation;
    /**
     * Bit set read by setAdPosition: 0x1 top, 0x8 bottom, 0x2 left, 0x20 centre, 0x4 right.
     */
    int adAlignment;
    /**
     * The pending show or hide request for BannerRefreshRunnable, or -1 when none is queued.
     */
    int currentVisibility;
    private int containerHeight;
    /**
     * This and refreshTime are timer delays in milliseconds; 0 disables the timer.
     */
    private long fadeoutTime;
    private long refreshTime;
    private String userId;

    /**
     * A negative time returns -5. While the view is shown, the timer restarts so the new delay
     * counts from now. After destroy the null view ends in the catch with -32768.
     */
    private int setRefreshTime(long time)
  {
      try {
          if (time >= 0L) {
              this.refreshTime = time;
              if (this.adView.getVisibility() == View.VISIBLE) {
                  cancelRefreshTimer();
                  startRefreshTimer();
              }
              return 0;
          }
          return -5;
      } catch (Exception ex) {
          LogUtil.error("SponsorPay setRefreshTime failed:" + ex);
      }
      return -32768;
  }

  private int setFadeoutTime(long time)
  {
      try {
          if (time >= 0L) {
              this.fadeoutTime = time;
              if (this.adView.getVisibility() == View.VISIBLE) {
                  cancelFadeoutTimer();
                  startFadeoutTimer();
              }
              return 0;
          }
          return -5;
      } catch (Exception ex) {
          LogUtil.error("SponsorPay setFadeoutTime failed:" + ex);
      }
      return -32768;
  }

  final void postBannerUpdate() {
      this.handler.post(new BannerUpdateTask(this));
  }

  final void startRefreshTimer()
  {
      // 0 means no refresh: no timer is made, so the banner keeps its offer until it is hidden.
      if (this.refreshTime == 0L) return;
      try {
          // A new Timer is made on each start, because a cancelled Timer cannot schedule again.
          this.refreshTimer = new Timer();
          this.refreshTask = new RefreshTimerTask(this);
          this.refreshTimer.schedule(this.refreshTask, this.refreshTime);
      } catch (Exception ex) {
          LogUtil.error("SponsorPay RefreshTimer start failed:" + ex);
      }
  }

  final void cancelRefreshTimer()
  {
      try {
          if (this.refreshTask != null) {
              this.refreshTask.cancel();
              this.refreshTask = null;
          }
          if (this.refreshTimer != null) {
              this.refreshTimer.cancel();
              this.refreshTimer = null;
          }
      } catch (Exception ex) {
          LogUtil.error("SponsorPay RefreshTimer cancel failed:" + ex);
      }
  }

  private void startFadeoutTimer()
  {
      // 0 means no fade-out, so the banner stays until setAdVisibility(0).
      if (this.fadeoutTime == 0L) return;
      try {
          this.fadeoutTimer = new Timer();
          this.fadeoutTask = new FadeoutTimerTask(this);
          this.fadeoutTimer.schedule(this.fadeoutTask, this.fadeoutTime);
      } catch (Exception ex) {
          LogUtil.error("SponsorPay FadeoutTimer start failed:" + ex);
      }
  }

  private void cancelFadeoutTimer()
  {
     try {
          if (this.fadeoutTask != null) {
              this.fadeoutTask.cancel();
              this.fadeoutTask = null;
          }
          if (this.fadeoutTimer != null) {
              this.fadeoutTimer.cancel();
              this.fadeoutTimer = null;
          }
      } catch (Exception ex) {
          LogUtil.error("SponsorPay FadeoutTimer cancel failed:" + ex);
      }
  }

  private void postVisibilityUpdate()
  {
      this.handler.post(new BannerRefreshRunnable(this));
  }

  @Override
  public final int getAdVisibility()
  {
      try {
          // Returns 1 when shown and 0 when hidden; after destroy the view is null and the result
          // is -32768.
          return this.adView.getVisibility() == View.VISIBLE ? 1 : 0;
      } catch (Exception ex) {
          LogUtil.error("SponsorPay getAdVisibility: " + ex.toString());
      }
      return -32768;
  }

  @Override
  public final int setAdOrientation(int orientation)
  {
      return -2;
  }

  @Override
  public final int setAdValues(int key, int value)
  {
    // Key 13056 sets the refresh time and 13057 the fade-out time. Key 12544 leaves the switch and
    // falls through to the alignment check below. Any other key returns -2.
    switch (key)
      {
      default:
          return -2;
      case 13056:
          try {
              return setRefreshTime(value);
          } catch (Exception ex) {
              LogUtil.error("SponsorPay setAdValues: " + ex.toString());
          }
          return -32768;
      case 13057:
          try {
              return setFadeoutTime(value);
          } catch (Exception ex) {
              LogUtil.error("SponsorPay setAdValues: " + ex.toString());
          }
          return -32768;
      case 12544:
    }
      boolean validAlignment = false;
      // The accepted values are 3 top-left, 5 top-right, 10 bottom-left, 12 bottom-right, 33
      // top-centre and 40 bottom-centre; any other value returns -5.
      switch (value)
      {
      case 3:
      case 5:
      case 10:
      case 12:
      case 33:
      case 40:
          validAlignment = true;
      }
      try {
          // An unchanged alignment is not laid out again; a new one is applied on the handler
          // thread by BannerLayoutRunnable.
          if ((validAlignment) && (this.adAlignment != value))
          {
              this.adAlignment = value;
              this.handler.post(new BannerLayoutRunnable(this));
          }
          return validAlignment ? 0 : -5;
      } catch (Exception ex) {
          LogUtil.error("SponsorPay setAdValues: " + ex.toString());
      }
      return -32768;
  }

  /**
   * Writes x, y, width and height into bounds, which needs at least four slots, using the same bit
   * tests as setAdPosition. For example, at density 2 on a 1080x1920 screen the banner is 640x100
   * pixels; with alignment 40, x = 540 - 320 = 220 and y = 1920 - 100 = 1820. An alignment that
   * matches no case returns -1 and leaves bounds untouched.
   */
  @Override
  public final int getAdBounds(int[] bounds)
  {
      int x = 0;
      int y = 0;
      if (((this.adAlignment & 0x8) != 0) && ((this.adAlignment & 0x2) != 0))
      {
          x = 0;
          y = this.containerHeight - this.height;
      }
      else if (((this.adAlignment & 0x8) != 0) && ((this.adAlignment & 0x20) != 0))
      {
          x = this.containerWidth / 2 - this.width / 2;
          y = this.containerHeight - this.height;
      }
      else if (((this.adAlignment & 0x8) != 0) && ((this.adAlignment & 0x4) != 0))
      {
          x = this.containerWidth - this.width;
          y = this.containerHeight - this.height;
      }
      else if (((this.adAlignment & 0x1) != 0) && ((this.adAlignment & 0x2) != 0))
      {
          x = 0;
          y = 0;
      }
      else if (((this.adAlignment & 0x1) != 0) && ((this.adAlignment & 0x20) != 0))
      {
          x = this.containerWidth / 2 - this.width / 2;
          y = 0;
      }
      else
      {
       if (((this.adAlignment & 0x1) == 0) || ((this.adAlignment & 0x4) == 0)) {
          return -1;
      }
          x = this.containerWidth - this.width;
          y = 0;
      }
      bounds[0] = x;
      bounds[1] = y;
      bounds[2] = this.width;
      bounds[3] = this.height;
      return 0;
  }

  /**
   * 0 asks to hide and 1 to show; other states return -5. A request is posted only when it would
   * change the view and the same request is not already pending. Showing also needs offers;
   * without them only the request is kept in visibility, for onAdUpdated to act on.
   */
  @Override
  public final int setAdVisibility(int state)
  {
      try {
          if (state == 0) {
              this.visibility = View.INVISIBLE;
              if ((this.adView.getVisibility() == View.VISIBLE) && (this.currentVisibility != View.INVISIBLE)) {
                  this.currentVisibility = View.INVISIBLE;
                  postVisibilityUpdate();
              }
          } else if (state == 1) {
              this.visibility = View.VISIBLE;
              if ((this.offers.size() > 0) && (this.adView.getVisibility() == View.INVISIBLE) && (this.currentVisibility != View.VISIBLE)) {
                  this.currentVisibility = View.VISIBLE;
                  postVisibilityUpdate();
              }
          } else {
              return -5;
          }

          return 0;
      } catch (Exception ex) {
          LogUtil.error("SponsorPay setAdVisibility: " + ex.toString());
      }
      return -32768;
  }

  /**
   * Hides the view at once, without animation, and cancels both timers. Clearing visible makes the
   * next show animate in again.
   */
  public final void stop()
  {
      try {
          cancelFadeoutTimer();
          cancelRefreshTimer();
          this.visibility = View.INVISIBLE;
          this.adView.setVisibility(View.INVISIBLE);
          this.visible = false;
      } catch (Exception ex) {
          LogUtil.error("SponsorPay stoping failed:" + ex);
      }
  }

  /**
   * Lays the view out with one horizontal and one vertical parent rule taken from the alignment
   * bits, then rebuilds the 200 ms slide animations. When no case matches, such as for 0 or 2, it
   * returns -1 and changes nothing.
   */
  public final int setAdPosition(int alignment)
  {
      // 8 slides the banner in from the bottom edge, 1 from the top edge
      int animType = 1;
      int verticalRule = RelativeLayout.ALIGN_PARENT_TOP;
      int horizontalRule = RelativeLayout.ALIGN_PARENT_LEFT; 
      if (((alignment & 0x8) != 0) && ((alignment & 0x2) != 0))
      {
          horizontalRule = RelativeLayout.ALIGN_PARENT_LEFT;
          verticalRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
          animType = 8;
      }
      else if (((alignment & 0x8) != 0) && ((alignment & 0x20) != 0))
      {
          horizontalRule = RelativeLayout.CENTER_HORIZONTAL;
          verticalRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
          animType = 8;
      }
      else if (((alignment & 0x8) != 0) && ((alignment & 0x4) != 0))
      {
          horizontalRule = RelativeLayout.ALIGN_PARENT_RIGHT;
          verticalRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
          animType = 8;
      }
      else if (((alignment & 0x1) != 0) && ((alignment & 0x2) != 0))
      {
          horizontalRule = RelativeLayout.ALIGN_PARENT_LEFT;
          verticalRule = RelativeLayout.ALIGN_PARENT_TOP;
          animType = 1;
      }
      else if (((alignment & 0x1) != 0) && ((alignment & 0x20) != 0))
      {
          horizontalRule = RelativeLayout.CENTER_HORIZONTAL;
          verticalRule = RelativeLayout.ALIGN_PARENT_TOP;
          animType = 1;
      }
      else
      {
       if (((alignment & 0x1) == 0) || ((alignment & 0x4) == 0)) {
          LogUtil.error("Invalid params");
          return -1;
      }
	      horizontalRule = RelativeLayout.ALIGN_PARENT_RIGHT;
	          verticalRule = RelativeLayout.ALIGN_PARENT_TOP;
          animType = 1;
      }
      LogUtil.info("SponsorPay Set view size(" + this.width + "," + this.height + ")");
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.width, this.height);
      layoutParams.addRule(horizontalRule);
      layoutParams.addRule(verticalRule);
      updateViewLayout(this.adView, layoutParams);
      Animation inAnimation;
      Animation outAnimation;
      if (animType == 8)
      {
          // Bottom banners slide in from height pixels below their place and slide out the same
          // way; top banners use -height, so they move from and to above.
          inAnimation = new TranslateAnimation(0.0F, 0.0F, this.height, 0.0F);
          outAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, this.height);
      } else {
          inAnimation = new TranslateAnimation(0.0F, 0.0F, -this.height, 0.0F);
          outAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -this.height);
      }
      inAnimation.setDuration(200L);
      outAnimation.setDuration(200L);
      this.mInAnimation = inAnimation;
      this.mOutAnimation = outAnimation;
      this.adAlignment = alignment;
      return 0;
  }

  /**
   * Runs only when the banner is not already visible. It starts the fade-out timer after the
   * slide-in, even if starting the animation threw.
   */
  public final void startVisibleAnimation()
  {
      if (!this.visible) {
      try {
          LogUtil.info("SponsorPay start visibleAnimation(mAdView:" + this.adView + ", mInAnimation:" + this.mInAnimation + ")");
          this.adView.startAnimation(this.mInAnimation);
          this.visible = true;
      } catch (Exception ex) {
          LogUtil.error("SponsorPay visibleAnimation faild:" + ex.toString());
      }
      startFadeoutTimer();
      }
  }

  /**
   * If the banner is already hidden, it stops at once. Otherwise it slides out, cancels only the
   * fade-out timer now, and leaves the full stop to HideAnimationListener when the animation ends.
   */
  public final void startInvisibleAnimation()
  {
      if (!this.visible)
          stop();
      else {
      try {
          this.mOutAnimation.setAnimationListener(new HideAnimationListener(this));
          LogUtil.info("SponsorPay start invisibleAnimation");
          this.adView.startAnimation(this.mOutAnimation);
          this.visible = false;
      } catch (Exception ex) {
          LogUtil.error("SponsorPay invisibleAnimation faild:" + ex.toString());
      }
      cancelFadeoutTimer();
      }
  }

  /**
   * Nulls the view after removing it. Posted runnables check for that null, while the setters then
   * end in their catch blocks.
   */
  public final void destroy()
  {
      try {
          stop();
          this.offers.clear();
          removeView(this.adView);
          this.adView = null;
      } catch (Exception ex) {
          LogUtil.error("SponsorPay destroy erorr:" + ex.toString());
      }
  }

  /**
   * Replaces the offer list with the wall's current items and posts a view update. If the host
   * asked to show the banner while it was hidden, it now slides in.
   */
  @Override
  public final void onAdUpdated()
  {
      // Cleared first so items from an earlier feed never mix with the new ones.
      this.offers.clear();
      try {
          this.offers.addAll(this.offerWall.getOffers());
          postBannerUpdate();

          if ((this.visibility == View.VISIBLE) && (this.adView.getVisibility() != View.VISIBLE)) {
              startVisibleAnimation();
              this.adView.setVisibility(View.VISIBLE);
          }
          return;
      } catch (Exception ex) {
          LogUtil.error("SponsorPayBanner getAdItemList failed:" + ex);
      }
  }

  @Override
  public final void onClick(View view)
  {
      // Clicks on anything but the offer view are ignored.
      if (view == this.adView)
      try {
          com.d.a.a.a.a.c offer = ((SponsorPayOffer)this.currentOffer).getOffer();
          // Unlike the wall's onAccept, the user id is built from this banner's own userId, and
          // the app id comes from the activity's "appid" intent extra.
          String userId = OfferUtils.buildUserId(this.context, this.userId);
          String typeStr = Integer.toString(1);
          String timeStamp = Long.toString(System.currentTimeMillis());
          offer.a(this.activity, userId, this.appId, typeStr, timeStamp);
          return;
      } catch (Exception ex) {
          LogUtil.error("SponcerPayBanner onClick failed. " + ex);
      }
  }

  /**
   * Built from the Launcher's layout: a 320x50 dp offer view, hidden at the bottom centre of the
   * screen, filled from the offer wall's feed.
   */
  public SponsorPayBanner(Context context, AttributeSet attrs)
  {
      super(context, attrs);
      this.context = context;
      this.activity = (Activity)context;
      this.handler = new Handler();
      this.offers = new ArrayList();
      this.visibility = View.INVISIBLE;
      this.currentVisibility = -1;
      // Read from the intent that started the activity; null if the extra is absent.
      this.appId = this.activity.getIntent().getStringExtra("appid");
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      // Converts dp to pixels: at density 1.5 the result is 480x75 pixels, and the cast truncates
      // any fraction.
      this.width = (int)(320 * metrics.density);
      this.height = (int)(50 * metrics.density);
      this.containerWidth = metrics.widthPixels;
      this.containerHeight = metrics.heightPixels;
      this.adView = inflate(context, LayoutIds.sponsorPayBanner, null);
      this.adView.setVisibility(View.INVISIBLE);
      this.adView.setOnClickListener(this);
      // The view must be a child before setAdPosition runs, because updateViewLayout rejects a
      // view that is not a child.
      addView(this.adView, new RelativeLayout.LayoutParams(this.width, this.height));
      // This call also builds the first pair of animations, which startVisibleAnimation needs.
      setAdPosition(40);
      this.offerWall = new SponsorPayAdWall(context, this.userId, null);
      // Slots are matched by class, so this replaces any earlier banner in the wall's slots.
      // preload then configures the wall and registers the feed listener.
      SponsorPayAdWall.addOfferListener(this);
      SponsorPayAdWall.preload(context);
  }
}
