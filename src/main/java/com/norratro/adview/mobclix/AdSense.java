/*
 * Each setter validates on the calling thread, returns its code at once and posts the change to
 * the handler, so layout and visibility change only on that handler's thread. The view is itself
 * the Runnable that loads an ad, and it reposts itself every refreshTime ms while refresh is on.
 * Showing, hiding or changing the interval first removes any pending load. alignment decides both
 * the banner's layout rules and the bounds getAdBounds reports.
 */
package com.norratro.adview.mobclix;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdView;
import com.norratro.adview.AdControl;

/**
 * Banner view over the game screen showing the ad network's banner (AdView). It starts hidden at
 * the bottom centre; keys: 12544 alignment (bits top 1, left 2, right 4, bottom 8, centre 32),
 * 13056 refresh ms (0 = none).
 */
public class AdSense extends RelativeLayout implements AdControl, Runnable {

	private final AdView adView;
	/**
	 * Bound to the looper of the constructing thread, which must have one; all posted changes and
	 * ad loads run there.
	 */
	private final Handler handler = new Handler();
	private final int width;
	private final int height;
	/**
	 * 40 = 32 (centre) + 8 (bottom).
	 */
	private int alignment = 40;
	private long refreshTime;

	public AdSense(Context context, AttributeSet attrs) {
		this(context, attrs, "adsense");
	}

	protected AdSense(Context context, AttributeSet attrs, String unit) {
		super(context, attrs);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// A fixed 320 by 50 dp banner converted to pixels: at density 2.0 that is 640 by 100.
		width = (int) (320 * dm.density);
		height = (int) (50 * dm.density);
		adView = new AdView(context, unit);
		adView.setVisibility(View.INVISIBLE);
		addView(adView, layoutParams());
	}

	private RelativeLayout.LayoutParams layoutParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		// Only bits 1, 2 and 4 are tested. Without bit 1 the banner goes to the bottom, and
		// without 2 or 4 it is centred; if both 2 and 4 were set, left would win.
		params.addRule((alignment & 1) != 0 ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
		params.addRule((alignment & 2) != 0 ? ALIGN_PARENT_LEFT : (alignment & 4) != 0 ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
		return params;
	}

	@Override
	public int getAdVisibility() {
		return adView.getVisibility() == View.VISIBLE ? 1 : 0;
	}

	@Override
	public int setType(int type) {
		return type == 1 ? 0 : -2;
	}

	@Override
	public int setAdOrientation(int orientation) {
		return -2;
	}

	@Override
	public int setAdValues(final int key, final int value) {
		if (key == 12544) {
			// Only these six combinations pass: 3 top+left, 5 top+right, 10 left+bottom, 12
			// right+bottom, 33 top+centre, 40 bottom+centre.
			if (value != 3 && value != 5 && value != 10 && value != 12 && value != 33 && value != 40) {
				return -5;
			}
		} else if (key != 13056) {
			return -2;
		} else if (value < 0) {
			return -5;
		}
		handler.post(new Runnable() {
			public void run() {
				if (key == 12544) {
					alignment = value;
					adView.setLayoutParams(layoutParams());
				} else {
					refreshTime = value;
					// Removing first leaves at most one pending load, so a new interval replaces
					// the old chain rather than adding a second one.
					handler.removeCallbacks(AdSense.this);
					// While the banner is hidden, only the interval is stored; the next show
					// starts the chain.
					if (refreshTime > 0 && adView.getVisibility() == View.VISIBLE) {
						handler.postDelayed(AdSense.this, refreshTime);
					}
				}
			}
		});
		return 0;
	}

	@Override
	public int getAdBounds(int[] bounds) {
		// Uses this view's current size. A centred 640-pixel banner in a 1080-pixel-wide view gets
		// x = (1080 - 640) / 2 = 220. The values mean something only once the view has been laid
		// out.
		int w = getWidth();
		int h = getHeight();
		bounds[0] = (alignment & 2) != 0 ? 0 : (alignment & 4) != 0 ? w - width : (w - width) / 2;
		bounds[1] = (alignment & 1) != 0 ? 0 : h - height;
		bounds[2] = width;
		bounds[3] = height;
		return 0;
	}

	@Override
	public int setAdVisibility(final int state) {
		if (state != 0 && state != 1) {
			return -5;
		}
		handler.post(new Runnable() {
			public void run() {
				handler.removeCallbacks(AdSense.this);
				// Showing a hidden banner loads an ad at once, which also starts the refresh chain
				// through run.
				if (state == 1 && adView.getVisibility() != View.VISIBLE) {
					AdSense.this.run();
				}
				adView.setVisibility(state == 1 ? View.VISIBLE : View.INVISIBLE);
			}
		});
		return 0;
	}

	/** Loads the next ad, and schedules the one after while refresh is on. */
	@Override
	public void run() {
		adView.loadAd();
		if (refreshTime > 0) {
			handler.postDelayed(this, refreshTime);
		}
	}
}
