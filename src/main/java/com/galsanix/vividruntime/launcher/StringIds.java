package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_1403.R;

/**
 * The app's string resources under the names the code uses (bound to R, which aapt makes from src/main/res).
 */
public final class StringIds {

	private StringIds() {
	}

	public static final int USER_ID_ERROR = R.string.USER_ID_ERROR;

	public static final int positiveButton = R.string.ggee_positive_button;

	public static final int jacketMenuTop = R.string.ggee_jacket_menu_top;
	public static final int jacketMenuReload = R.string.ggee_jacket_menu_reload;
	public static final int jacketMenuClose = R.string.ggee_jacket_menu_close;
	public static final int sponsorPayAppId = R.string.ggee_sponsorpay_app_id;
	public static final int sponsorPayAppKey = R.string.ggee_sponsorpay_app_key;
	public static final int playhavenToken = R.string.ggee_playhaven_token;
	public static final int playhavenPlacement = R.string.ggee_playhaven_placement;
}
