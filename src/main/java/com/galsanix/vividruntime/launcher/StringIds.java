package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_1403.R;

/**
 * The app's string resources under the names the code uses (bound to R, which aapt makes from src/main/res).
 */
public final class StringIds {

	private StringIds() {
	}

	public static final int updateMessage = R.string.updateMessage;
	public static final int okButton = R.string.okButton;
}
