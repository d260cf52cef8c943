package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_1403.R;

/**
 * The app's id resources under the names the code uses (bound to R, which aapt makes from src/main/res).
 */
public final class ResourceIds {

	private ResourceIds() {
	}

	public static final int jacketView = R.id.jacketView;
	public static final int jacketProgress = R.id.jacketProgress;
	public static final int jacketTitle = R.id.jacketTitle;
	public static final int offerIcon = R.id.offerIcon;
	public static final int offerPayout = R.id.offerPayout;
	public static final int offerText = R.id.offerText;
	public static final int playhavenPrefixes = R.array.ggee_playhaven_prefixes;
}
