/*
 * On a headset broadcast it passes plugged (state extra nonzero) to MyDevice and stops; on any
 * other broadcast it reads the cell and Wi-Fi states from MyDevice and reports each to Runtime
 * when its flag is nonzero.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsanix.vividruntime.launcher.Runtime;
import com.norratro.utils.android.LogUtil;

/**
 * Receives ConnectivityManager.CONNECTIVITY_ACTION for MyDevice and passes the cell and Wi-Fi
 * states on to the engine, each only while the engine has asked for it (setCellEnable,
 * setWifiEnable). Intent.ACTION_HEADSET_PLUG goes to MyDevice.setHeadsetPluged.
 */
final class ConnectivityReceiver extends BroadcastReceiver {

	private final MyDevice device;

	ConnectivityReceiver(MyDevice device) {
		this.device = device;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.debug("ConnectivityReceiver " + intent.getAction());
		if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
			MyDevice.setHeadsetPluged(intent.getIntExtra("state", 0) != 0, context);
			return;
		}
		// Both states are reported on every connectivity broadcast, whether or not that network is
		// the one that changed.
		if (device.cellEnable != 0) {
			Runtime.DeviceCellChange(device.getCellState());
		}
		if (device.wifiEnable != 0) {
			Runtime.DeviceWifiChange(device.getWifiState());
		}
	}
}
