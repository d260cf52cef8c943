package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_1403.R;

/**
 * The app's anim resources under the names the code uses (bound to R, which aapt makes from src/main/res).
 */
public final class AnimIds {

	private AnimIds() {
	}

	// purchase screens
	public static final int show = R.anim.purchase_show;
	public static final int hide = R.anim.purchase_hide;
	// game menu splash
	public static final int splash = R.anim.ggee_splash;
}
