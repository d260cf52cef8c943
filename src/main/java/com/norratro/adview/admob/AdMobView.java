/*
 * Passes the unit name admob to AdSense's protected constructor and narrows setType to accept only
 * 3, rejecting the type 1 its parent accepts.
 */
package com.norratro.adview.admob;

import android.content.Context;
import android.util.AttributeSet;

import com.norratro.adview.mobclix.AdSense;

/**
 * The AdMob banner: the same banner view as AdSense, showing AdMob's ads.
 */
public class AdMobView extends AdSense {

	public AdMobView(Context context, AttributeSet attrs) {
		super(context, attrs, "admob");
	}

	@Override
	public int setType(int type) {
		return type == 3 ? 0 : -2;
	}
}
