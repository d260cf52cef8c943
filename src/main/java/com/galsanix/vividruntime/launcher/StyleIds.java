/*
 * Names the app's style resources; theme and purchaseTheme are the same PurchaseTheme id, so
 * either can be passed where a theme is wanted.
 */
package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_1403.R;

/**
 * The app's style resources under the names the code uses (bound to R, which aapt makes from src/main/res).
 */
public final class StyleIds {

	private StyleIds() {
	}

	// purchase screens
	public static final int theme = R.style.PurchaseTheme;
	public static final int purchaseTheme = R.style.PurchaseTheme;
}
