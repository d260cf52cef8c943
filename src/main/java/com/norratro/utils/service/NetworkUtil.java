package com.norratro.utils.service;

import android.net.ConnectivityManager;

/**
 * NetworkUtils under the name some callers use.
 */
public class NetworkUtil extends NetworkUtils {

	public static boolean isNetworkConnected(ConnectivityManager manager) {
		return isConnected(manager);
	}
}
