package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * STAND-IN for an ad network's banner view (what AdSense and AdMobView show; ad services are not
 * rebuilt here). Each loadAd() shows the next ad of the unit from the stand-in's own small list.
 */
public class AdView extends TextView {

	private static final String[] ADS = { "Play more games", "Get more coins", "Meet your friends" };
	private final String unit;
	private int loaded;

	public AdView(Context context, String unit) {
		super(context);
		this.unit = unit;
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(255, 204, 0));
		setTextColor(Color.BLACK);
	}

	public void loadAd() {
		setText(unit + ": " + ADS[loaded++ % ADS.length]);
	}
}
