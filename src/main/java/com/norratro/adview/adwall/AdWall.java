/*
 * Starts AdWallActivity from the given activity, passing appId as extra appid and type as extra
 * type. context only builds the intent. The type is passed unchecked, so any value other than 2
 * opens the offer wall.
 */
package com.norratro.adview.adwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the ad wall screen (AdWallActivity) over the game: type 1 lists the offer wall, type 2
 * the unlock wall.
 */
public class AdWall {

	private final Context context;
	private final Activity activity;

	public AdWall(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	/** The wall lists offers and has no web page, so cookieUrl is not used. */
	public void show(String appId, String cookieUrl, int type) {
		Intent intent = new Intent(context, AdWallActivity.class);
		intent.putExtra("appid", appId);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}
}
