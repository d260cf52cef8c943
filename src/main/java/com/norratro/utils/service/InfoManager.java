package com.norratro.utils.service;

import android.content.Context;

/**
 * Set-up of the app's info requests; nothing here reads their key, so it is not kept.
 */
public final class InfoManager {

	private InfoManager() {
	}

	public static void init(Context context) {
	}

	public static void setKey(Context context, String k) {
	}
}
