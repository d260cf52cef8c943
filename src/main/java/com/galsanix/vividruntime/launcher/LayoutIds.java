package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_1403.R;

/**
 * The app's layout resources under the names the code uses (bound to R, which aapt makes from src/main/res).
 */
public final class LayoutIds {

	private LayoutIds() {
	}

	public static final int jacket = R.layout.jacket;
	public static final int jacketAlt = R.layout.jacket_alt;
	public static final int sponsorPayBanner = R.layout.ggee_sponsorpay_banner;
}
