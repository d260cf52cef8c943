/*
 * A layout that swallows touches and plays a splash animation on its splashImage child. start
 * shows the image, starts the animation and schedules SplashStartTask after 800 ms. When
 * onAnimationEnd is called, the view takes focus and schedules SplashEndTask at 700 ms and
 * SplashFinishTask at 900 ms. Each delay uses its own daemon Timer, so these tasks run on timer
 * threads rather than the UI thread.
 */
package com.norratro.sns;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.launcher.AnimIds;
import com.galsanix.vividruntime.launcher.ResourceIds;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.noProguardInterface;

import java.util.Timer;

public class GameMenuSplash extends RelativeLayout implements
		AnimationListener, noProguardInterface {
	GameMenuSplash mThis;
	View mTitle;
	final Handler mHandler = new Handler();

	public GameMenuSplash(Context context) {
		super(context);
		LogUtil.debug("TicketGameMenuSplash init 1");
	}

	public GameMenuSplash(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LogUtil.debug("TicketGameMenuSplash init 3");
	}

	public GameMenuSplash(Context context, AttributeSet attrs) {
		super(context, attrs);
		LogUtil.debug("TicketGameMenuSplash init 2");
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		LogUtil.debug("onAnimationEnd");
		requestFocus();
		// Both delays count from the same moment, so the finish task runs about 200 ms after the
		// end task.
		new Timer(true).schedule(new SplashEndTask(this), 700);
		new Timer(true).schedule(new SplashFinishTask(this), 900);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch, so taps do not reach views underneath while the
		// splash is shown.
		return true;
	}

	public void set(View titleBar) {
		this.mTitle = titleBar;
	}

	public void start() {
		// mThis stays null until start is called.
		this.mThis = this;
		ImageView imageView = (ImageView) findViewById(ResourceIds.splashImage);
		imageView.setVisibility(View.VISIBLE);
		imageView.startAnimation(AnimationUtils.loadAnimation(getContext(),
				AnimIds.splash));
		try {
			new Timer(true).schedule(new SplashStartTask(this), 800);
		} catch (Exception e) {
			LogUtil.error("init error");
		}
	}
}
