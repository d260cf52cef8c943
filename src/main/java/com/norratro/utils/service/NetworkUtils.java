package com.norratro.utils.service;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/** True when the active network is connected. */
	public static boolean isConnected(ConnectivityManager connectivityManager) {
		NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
