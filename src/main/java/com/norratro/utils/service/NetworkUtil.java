package com.norratro.utils.service;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

	private NetworkUtil() {
	}

	public static boolean isNetworkConnected(ConnectivityManager manager) {
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
