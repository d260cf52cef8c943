/*
 * Shows an OK-only alert titled with the game name and the package's version, with the about text
 * as message, after DialogUtil.setup has been applied to the builder.
 */
package com.norratro.utils.android;

import android.app.Activity;
import android.app.AlertDialog;

import com.norratro.vividruntime.gg_1403.R;

/**
 * The About dialog: the app's name and version and the licence notes.
 */
public class AboutDialog {

	private final Activity activity;

	public AboutDialog(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		String version = "";
		// If the lookup throws, the title keeps the name without a version number.
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.ggee_application_game_name) + " " + version)
				.setMessage(R.string.ggee_about_text).setPositiveButton(android.R.string.ok, null);
		DialogUtil.setup(builder);
		builder.show();
	}
}
