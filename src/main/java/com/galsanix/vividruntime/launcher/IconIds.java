package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_1403.R;

/**
 * The app's drawable resources under the names the code uses (bound to R, which aapt makes from src/main/res).
 */
public final class IconIds {

	private IconIds() {
	}

	public static final int alert = R.drawable.dialog_alert;
	public static final int error = R.drawable.dialog_error;
	public static final int info = R.drawable.dialog_info;
}
